/*
 * The second constructor can make the dialog cancelable, either directly or by asking for
 * confirmation when back is pressed. dismiss closes the dialog and ignores any failure.
 */
package com.talvotro.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.talvotro.R;

/**
 * Progress dialog with a 0-100 horizontal bar, shown as soon as it is created.
 * The progress is updated by sending messages to the handler returned by
 * getProgressHandler.
 *
 */
public class CustomProgressPercentualDialog {
	private Context context;
	private ProgressDialog progressDialog;
	private Handler progressHandler;
	private Boolean isClosed = true;
	/**
	 * Create and show the progress dialog.
	 *
	 * @param _context
	 *            the context of the running activity
	 */
	public CustomProgressPercentualDialog(final Context _context) {
		super();
		context=_context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.dialog_attesaOperazioneInCorso));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		isClosed = false;
		// A Handler created with no arguments binds to the looper of the thread that constructs
		// it. This constructor must therefore run on a thread with a Looper, normally the UI
		// thread, and other threads update the bar by sending messages to this handler.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each message must carry a data Bundle with an int stored under
				// EXTRA_PROGRESS_DIALOG_PROGRESS. A missing key reads as 0, and the bar's max is
				// 100.
				progressDialog.setProgress(msg.getData().getInt("EXTRA_PROGRESS_DIALOG_PROGRESS"));
			}
		};
	}
	
	public CustomProgressPercentualDialog(final Boolean isCancelable, final Boolean askConfirmationBeforeClose, final Context _context) {
		this(_context);
		// When isCancelable is false, the dialog stays non-cancelable, as the first constructor
		// left it. The confirmation branch also leaves setCancelable false and handles the back
		// key itself.
		if (isCancelable && !askConfirmationBeforeClose) {
			progressDialog.setCancelable(isCancelable);
		} else
		    if (isCancelable && askConfirmationBeforeClose) {
			// back key asks for confirmation before cancelling
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
	                // Only the key-down event of back is consumed, so the confirmation opens once
	                // per press. The dialog is cancelled only after the user confirms.
	                if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
	                	new CustomConfirmationDialog(context, new CustomDialogImpostazioni("", context.getString(R.string.confirm_custom_async_task_progress_dialog_closing), true, true, context)) { 
		 					@Override
		 					public void onOk() {
		 						isClosed = true;
		 						progressDialog.cancel();
		 					}
		 					@Override
		 					public void onNo() {
		 					}
		 				}.show();
	                	return true;
	                }
	                return false;
	            } 
	        }); 
		}
	}
	
	public Handler getProgressHandler() {
		return progressHandler;
	}
	
	public void dismiss() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();

		} catch (Exception ex) {
		}
	}
}
