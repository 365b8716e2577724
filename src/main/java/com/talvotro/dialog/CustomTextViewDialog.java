/*
 * Asks for one line of text and passes it to onSelected together with the dialog, rejecting blank
 * input with an alert. OK never dismisses, so the callback closes the dialog once it accepts the
 * value. Cancel only dismisses. An empty title picks the no-title style, and a non-empty
 * description is made visible. onAfterCreate runs last as a hook for subclasses.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.talvotro.R;
import com.talvotro.util.Util;

public abstract class CustomTextViewDialog extends Dialog {
	
	private EditText textValore;
	
	public CustomTextViewDialog getContextDialog() {
		return this;
	}
			
    public abstract void onSelected(String valore, final CustomTextViewDialog dialog);
    
    public CustomTextViewDialog(final Context context, final String titolo, final String testoPrecedente, final String description) {
        super(context, Util.isUguali(titolo, "") ? R.style.cust_dialog_no_title : R.style.cust_dialog);
        setContentView(R.layout.dialog_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setTitle(titolo);
        textValore = (EditText)findViewById(R.id.edit_text);
        if (testoPrecedente != null)
        	textValore.setText(testoPrecedente);
        Button ok = (Button)findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Whitespace-only input counts as blank, but the text passed to onSelected keeps
            	// its spaces. For example, " ab " arrives as " ab ".
            	if (textValore.getText().toString().trim().equals(""))
					CustomAlertDialog.show(getContext(), getContext().getResources().getString(R.string.CUSTOM_TEXT_VIEW_DIALOG_CAMPO_NON_PUO_ESSERE_VUOTO));
            	else
            		onSelected(textValore.getText().toString(), getContextDialog());
            }
        });
        Button cancel = (Button)findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (!Util.isUguali(description, "")) {
        	getTextViewDescription().setVisibility(View.VISIBLE);
        	getTextViewDescription().setText(description);
        }
        show();
        textValore.setSelectAllOnFocus(true);
        onAfterCreate();
    }
    
    protected TextView getTextViewDescription() {
    	return (TextView)findViewById(R.id.text_view_description);
    }
    
    /**
     * Called from the constructor after show, before any subclass constructor body runs, so
     * subclass fields are not yet assigned when it executes.
     */
    protected void onAfterCreate() {}
}
