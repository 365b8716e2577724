/*
 * Shows a tip dialog whose display depends on a boolean preference stored under the caller's key,
 * which defaults to true. Each constructor sets the content and then calls completaOperazioni.
 * That method syncs the checkbox with the preference, writes the preference on every click, and
 * then either shows the dialog or calls the onDismiss hook at once. onStop calls the same hook, so
 * subclasses get onDismiss whether the tip was shown or skipped.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.talvotro.R;

public class CustomTipsDialog extends Dialog{
	
	public CustomTipsDialog(final Context context, final String title, final String text, final String sharedPreferencesKey){
		super(context, R.style.cust_dialog);
		setTitle(title);
		setContentView(R.layout.dialog_tips_generico);
		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(text);
		completaOperazioni(context, sharedPreferencesKey);
	}
	
	public CustomTipsDialog(final Context context, final String title, final int layout, final String sharedPreferencesKey){
		super(context, R.style.cust_dialog);
		setTitle(title);
		setContentView(layout);
		completaOperazioni(context, sharedPreferencesKey);
	}
	
	public CustomTipsDialog(final Context context, final int layout, final String sharedPreferencesKey){
		super(context, R.style.cust_dialog_no_title);
		setContentView(layout);
		completaOperazioni(context, sharedPreferencesKey);
	}
	
	/**
	 * Called from the constructors, so a subclass override of onDismiss may run before that
	 * subclass's own fields are initialised. The layout must contain R.id.checkBox, or the first
	 * line throws.
	 */
	protected void completaOperazioni(final Context context, final String sharedPreferencesKey){
		getCheckBoxMostraAncora().setChecked(SharedPreferencesServices.getBoolean(sharedPreferencesKey, true, context));
		getCheckBoxMostraAncora().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesServices.setBoolean(sharedPreferencesKey, getCheckBoxMostraAncora().isChecked(), getContext());
			}
		});
		
		if(SharedPreferencesServices.getBoolean(sharedPreferencesKey, true, context))
			show();
		else 
			onDismiss();
	}
	
	protected void onDismiss(){
		
	}
	
	protected CheckBox getCheckBoxMostraAncora(){
		return (CheckBox) findViewById(R.id.checkBox);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		onDismiss();
	}

}
