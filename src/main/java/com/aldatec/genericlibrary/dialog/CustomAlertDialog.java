/*
 * Shows a cancelable alert dialog whose message is rendered as HTML after each newline becomes a
 * line break; the second variant also runs a callback when the user cancels the dialog.
 */
package com.aldatec.genericlibrary.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.aldatec.genericlibrary.service.ICallback;

public class CustomAlertDialog {

	public static void show(Context context, String message){
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    // message must not be null; "a" newline "b" becomes "a<br/>b" and shows on two lines, and
	    // any other HTML markup in it is rendered too.
	    builder.setMessage(Html.fromHtml(message.replace("\n", "<br/>")))
	            .setCancelable(true);
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	public static void show(Context context, String message, final ICallback onDismissCallback){
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setMessage(Html.fromHtml(message.replace("\n", "<br/>")))
	            .setCancelable(true);
	    // A null callback sets no listener; the callback fires only on cancel, not on other
	    // dismissals.
	    if(onDismissCallback!=null)
		    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onDismissCallback.execute();
				}
			});
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
}
