/*
 * Builds a dialog with an optional message and up to two buttons, configured by a
 * CustomDialogImpostazioni settings object that the shorter constructors create. Each visible
 * button first dismisses the dialog and then calls onOk or onNo. A hidden button gets no listener.
 * The constructor does not call show, so callers must show the instance themselves.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvotro.R;
import com.talvotro.util.Util;

/**
 * 
 * Abstract Class that creates a confirm or cancel dialog
 *
 */
public abstract class CustomConfirmationDialog extends Dialog {

	public abstract void onOk();
	public abstract void onNo();
	
	public CustomConfirmationDialog(Context context, String titolo, String messaggio, Boolean positiveButton, Boolean negativeButton) {
		this(context, new CustomDialogImpostazioni(titolo, messaggio, positiveButton, negativeButton, context));
	}
	
	public CustomConfirmationDialog(Context context, String titolo, String messaggio, Boolean positiveButton, Boolean negativeButton, Boolean cancelable) {
		this(context, new CustomDialogImpostazioni(titolo, messaggio, positiveButton, negativeButton, cancelable, context));
	}
	
	public CustomConfirmationDialog(Context context, String titolo, String messaggio) {
		this(context, new CustomDialogImpostazioni(titolo, messaggio, context));
	}
	
	public CustomConfirmationDialog(Context context, final CustomDialogImpostazioni impostazioni) {
		// An empty title picks the no-title style. The style is decided here because it must be
		// passed to the Dialog superclass constructor.
		super(context, Util.isUguali(impostazioni.titolo, "") ? R.style.cust_dialog_no_title : R.style.cust_dialog);
        setContentView(R.layout.dialog_confirmation);
        setTitle(impostazioni.titolo);
        // An empty message hides the whole description container instead of leaving a blank text
        // view.
        if (!Util.isUguali(impostazioni.messaggio, ""))
        	((TextView)findViewById(R.id.edit_text)).setText(impostazioni.messaggio);
        else
        	findViewById(R.id.container_descrizione).setVisibility(View.GONE);
        		
        setCancelable(impostazioni.cancelable);
        
        // Labels are set even on buttons that are hidden below. They come from the settings
        // defaults unless a caller changed them.
        getNegativeButton().setText(impostazioni.negativeButtonText);
        getPositiveButton().setText(impostazioni.positiveButtonText);
        
        if (impostazioni.negativeButton) {
	        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Dismissing before the callback means the dialog is already closing when onNo
		        	// runs.
		        	CustomConfirmationDialog.this.dismiss();
		        	onNo();
		        }
	        });
        } else
        	findViewById(R.id.button_cancel).setVisibility(View.GONE);
        if (impostazioni.positiveButton) {
	        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
	        	@Override
		        public void onClick(View v) {
	        		CustomConfirmationDialog.this.dismiss();
		        	onOk();
		        }
	        });
        } else
        	findViewById(R.id.button_ok).setVisibility(View.GONE);
	}
	
	/**
	 * Both getters look up the button in the content view, so they only work after setContentView
	 * has run.
	 */
	public Button getPositiveButton() {
		return (Button) findViewById(R.id.button_ok);
	}
	
	public Button getNegativeButton() {
		return (Button) findViewById(R.id.button_cancel);
	}

}
