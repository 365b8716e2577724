/*
 * Collects free-text feedback in a titleless dialog that shows itself, with the keyboard up, as
 * soon as it is built. OK opens a progress dialog and sends the text through
 * AlleNexWebService.sendFeedback on a background task. Back on the UI thread, the result decides
 * whether to report an error and stay open or to confirm and close. Analytics events record Enter
 * when feedback is sent and Close when the user leaves without sending.
 */
package com.allenex.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.allenex.R;
import com.allenex.activities.utils.AlleNexActivityUtils;
import com.allenex.core.AlleNex;
import com.allenex.webservice.AlleNexWebService;

public class CustomDialogInsertFeed extends Dialog{

	private EditText textValore;
	/**
	 * Cleared only after a successful send, so a later cancel no longer logs Close.
	 */
	private Boolean logDismiss = true;
	private ProgressDialog progressDialog;
 
	public CustomDialogInsertFeed(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_insert_feed);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		textValore = (EditText) findViewById(R.id.edit_text);

		TextView textViewDescription = (TextView) findViewById(R.id.text_view_description);
		textViewDescription.setText(getContext().getString(R.string.dialog_insert_feed));

		// Shown here, so callers get a visible dialog from the constructor alone.
		show();
		textValore.setSelectAllOnFocus(true);

		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(getContext(), "",
						getContext().getString(R.string.dialog_attesaOperazioneInCorso));
				AsyncTask<Void, Void, Boolean> enviaAsync = new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected void onPostExecute(Boolean inviato) {
						progressDialog.dismiss();
						// On failure the dialog stays open with its text, so the user can press OK
						// again.
						if (!inviato) {
							Toast.makeText(getContext(), getContext().getString(R.string.speed_beta_ERRORE_ERRORE_GENERICO), Toast.LENGTH_SHORT).show();
							return;
						}
						logDismiss = false;
						AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogInsertFeed", "Enter", getContext());
						Toast toast = Toast.makeText(getContext(),
								getContext().getString(R.string.feedback_sent_ok), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						dismiss();
					}

					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							AlleNexWebService webService = new AlleNexWebService();
							webService.sendFeedback(AlleNex.getAppId(getContext()), 
									((EditText)findViewById(R.id.edit_text)).getText().toString(), getContext());
						} catch (ErroreChiamataException e1) {
							e1.printStackTrace();
							return false;
						}
						return true;
					}
				};
				enviaAsync.execute();
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (logDismiss) {
					AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogInsertFeed", "Close",
							getContext());
				}

			}
		});
		findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logged directly because a plain dismiss does not fire the cancel listener.
				AlleNexActivityUtils.sendGoogleAnalyticsEvent("DialogInsertFeed", "Close", getContext());
				dismiss();
			}
		});
		
	} 
	public CustomDialogInsertFeed getContextDialog(){
		return this;
	}
}
