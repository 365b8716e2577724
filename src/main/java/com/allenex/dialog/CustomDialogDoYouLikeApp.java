/*
 * Shows a titleless, cancelable yes/no dialog whose text comes from a string resource, and leaves
 * what each answer does to a subclass. Pressing either button logs a Yes or No analytics event,
 * closes the dialog and then calls onOk or onNo. Because the dialog is closed first, a subclass
 * can open a follow-up dialog after this one is gone.
 */
package com.allenex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldatec.allenex.R;
import com.allenex.activities.utils.AlleNexActivityUtils;

public abstract class CustomDialogDoYouLikeApp extends Dialog{
	
	/**
	 * Stays true until a button is pressed, and the cancel listener logs Cancel only while it is
	 * true, so closing with back or an outside touch is told apart from an answer.
	 */
	private Boolean logDismiss=true;
	
	public CustomDialogDoYouLikeApp(Context context ) {
		super(context); 
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_do_you_like_app);
		
		TextView textValore=(TextView)findViewById(R.id.edit_text);
		textValore.setText(getContext().getString(R.string.dialog_do_you_like_app_description));
		
		this.setCancelable(true);
	
		findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logDismiss=false;
				AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogDoYouLikeApp", "No", getContext());
				dismiss();
				onNo();
			}
		});
		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logDismiss=false;
				AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogDoYouLikeApp", "Yes", getContext());
				dismiss();
				onOk();
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(logDismiss){
					AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogDoYouLikeApp", "Cancel", getContext());
				}
			}
		});
	}
	public Button getPositiveButton(){
		return (Button)findViewById(R.id.button_ok);
	}
	public Button getNegativeButton(){
		return (Button)findViewById(R.id.button_cancel);
	}
	 
	public abstract void onOk();
	public abstract void onNo(); 
	
}
