/*
 * Displays a text in an EditText with an optional title and description, and shows itself from the
 * constructor. An empty title picks the no-title style. The description view is made visible only
 * when the description is not empty.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.R;
import com.talvotro.util.Util;

public class CustomTextAreaReadOnly extends Dialog {

	public CustomTextAreaReadOnly getContextDialog() {
		return this;
	}
			
    private EditText textValore;
    
    public CustomTextAreaReadOnly(final Context context, final String titolo, final String testoPrecedente, final String description) {
        super(context, Util.isUguali(titolo, "") ? R.style.cust_dialog_no_title : R.style.cust_dialog);
        setContentView(R.layout.dialog_text_area_read_only);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setTitle(titolo);
        textValore = (EditText)findViewById(R.id.edit_text);
        // A null text leaves the field as the layout defines it.
        if (testoPrecedente != null)
        	textValore.setText(testoPrecedente);
        if (!Util.isUguali(description, "")) {
        	findViewById(R.id.text_view_description).setVisibility(View.VISIBLE);
        	((TextView)findViewById(R.id.text_view_description)).setText(description);
        }
        show();
        // No button listeners are set in this dialog.
        textValore.setSelectAllOnFocus(true);
    }
}
