/*
 * Collects several strings at once. The constructor adds one EditText per requested field,
 * prefills each with an optional hint and starting value, and shows the dialog with the soft
 * keyboard visible. OK gathers every field's text in order and passes the list to onSelected along
 * with the dialog. OK does not dismiss, so the callback decides whether to close. Cancel only
 * dismisses.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvotro.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomMultiEditTextDialog extends Dialog {
	public CustomMultiEditTextDialog getContextDialog() {
		return this;
	}
			
    public abstract void onSelected(List<String> valori, final CustomMultiEditTextDialog dialog);
    
    /**
     * Kept in the same order as the fields on screen, which fixes the order of the values list
     * passed to onSelected.
     */
    private List<EditText> listEditText;
    
    public CustomMultiEditTextDialog(final Context context, final String title, final List<String> listHintValues, final List<String> listStartingValues, final int numberOfEditField) {
        super(context, R.style.cust_dialog);
        setContentView(R.layout.dialog_multi_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        setTitle(title);
        listEditText = new ArrayList<EditText>();
        for (int i = 0; i < numberOfEditField; ++i) {
	        EditText edit = new EditText(context);
	        // The hint and starting-value lists may be null or shorter than numberOfEditField. The
	        // exceptions this raises are swallowed, so the field just stays empty. For example,
	        // with three fields and one hint, fields two and three get no hint.
	        try {
	        	edit.setHint(listHintValues.get(i));
	        } catch(Exception ex) {}
	        try {
		        edit.setText(listStartingValues.get(i));
	        } catch (Exception ex) {}
	        listEditText.add(edit);
	        container.addView(edit);
        }
        Button ok = (Button)findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	        	List<String> listValues = new ArrayList<String>();
	        	for (EditText edit : listEditText)
	        		listValues.add(edit.getText().toString());
                onSelected(listValues, getContextDialog());
            }
        });
        Button cancel = (Button)findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
