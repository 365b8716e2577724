/*
 * Asks for a whole number and passes it to onSelected together with the dialog, and the callback
 * must dismiss the dialog itself. The constructor prefills the field, shows the dialog with the
 * soft keyboard visible and turns on select-all-on-focus. Cancel just dismisses.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.talvotro.R;

public abstract class CustomNumberEditDialog extends Dialog {
	
	private EditText textValore;
	
	public CustomNumberEditDialog getContextDialog() {
		return this;
	}
			
    public abstract void onSelected(Integer valore, final CustomNumberEditDialog dialog);
    
    public CustomNumberEditDialog(final Context context, final String titolo, final Integer resourceIdPreviousText) {
        super(context, R.style.cust_dialog);
        setContentView(R.layout.dialog_edit_only_number);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setTitle(titolo);
        textValore = (EditText)findViewById(R.id.edit_text);
        // The value goes to TextView.setText(int), which treats it as a string resource id. It
        // must name a string resource, not be the number to display.
        if (resourceIdPreviousText != null)
        	textValore.setText(resourceIdPreviousText.intValue());
        Button ok = (Button)findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Blank or whitespace-only input shows an alert and keeps the dialog open.
            	// Otherwise the text is parsed with Integer.parseInt; text that is not an int shows
            	// the generic error and keeps the dialog open too. OK never dismisses; the
            	// callback gets the dialog to close it.
            	if (textValore.getText().toString().trim().equals(""))
					CustomAlertDialog.show(getContext(), getContext().getResources().getString(R.string.CUSTOM_TEXT_VIEW_DIALOG_CAMPO_NON_PUO_ESSERE_VUOTO));
            	else {
            		Integer valore;
            		try {
            			// The blank check trims the text, but parsing does not. So input with
            			// spaces around a number, such as " 12", lands in the catch and shows the
            			// generic error. Values outside the int range end up there too.
            			valore = Integer.parseInt(textValore.getText().toString());
            		} catch (NumberFormatException e) {
            			CustomAlertDialog.show(getContext(), getContext().getResources().getString(R.string.ERRORE_ERRORE_GENERICO));
            			return;
            		}
            		onSelected(valore, getContextDialog());
            	}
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
        // Selecting on focus lets a prefilled value be replaced by typing over it.
        textValore.setSelectAllOnFocus(true);
    }
}
