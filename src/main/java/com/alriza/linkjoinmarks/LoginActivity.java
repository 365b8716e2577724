/*
 * Signs the user in either with a username and password or with a Facebook session, in both cases
 * calling WebService on a background task. On success, a user who has not yet accepted the
 * disclaimer must accept it before the home page opens. The password button and the Facebook
 * status callback handle results the same way: 0 is success, -1 is a failed call and -2 is
 * rejected credentials. UiLifecycleHelper is created in onCreateInternal, and the lifecycle
 * overrides below forward resume, pause, activity results, saved state and destroy to it. A
 * forgot-password dialog sends the entered email to an anonymous endpoint and reports whether the
 * server answered the text true.
 */
package com.alriza.linkjoinmarks;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.talvotro.activity.AbstractGenericActivity;
import com.talvotro.dialog.CustomConfirmationDialog;
import com.talvotro.dialog.CustomDialogImpostazioni;
import com.talvotro.dialog.CustomTextViewDialog;
import com.talvotro.util.Util;
import com.talvotro.webservice.CustomAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.alriza.linkjoinmarks.service.Config;
import com.alriza.linkjoinmarks.service.CustomContestoService;
import com.alriza.linkjoinmarks.service.WebService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Activity dedicata alla login.
 * 
 * 
 */
public class LoginActivity extends AbstractGenericActivity {

	/**
	 * Drives the Facebook session through the activity lifecycle; it is only created in
	 * onCreateInternal, so the forwarding overrides rely on that having run first.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Holds the last session handed to SessionStatusCallback; the background Facebook login reads
	 * its access token from this field, so it is set before that task starts.
	 */
	private Session session;

	/**
	 * Initialised with the field, so it is already non-null when onCreateInternal passes it to the
	 * helper.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	@Override
	protected void onCreateInternal(Bundle savedInstanceState) {
		super.onCreateInternal(savedInstanceState);
		setContentView(R.layout.activity_login);

		// From here on, every Facebook session state change is delivered to
		// SessionStatusCallback.call.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);

		LoginButton authButton = (LoginButton) findViewById(R.id.login_button);
		// The login button asks Facebook only for read access to the email address.
		authButton.setReadPermissions(Arrays.asList("email"));

		findViewById(R.id.button_signup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-up happens on the web: the page path is appended to the configured endpoint
				// and opened through Util.openLink.
				Util.openLink(Uri.parse(Config.getWebserviceEndPoint(getActivity()) + "/sign_up.aspx"), getActivity());
			}
		});

		findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are read when the button is pressed and captured as finals so the
				// background task can use them.
				final String user = ((EditText) findViewById(R.id.login_edit_username)).getText().toString();
				final String password = ((EditText) findViewById(R.id.login_edit_password)).getText().toString();

				// Verifico username & password
				if (Util.isUguali(user, "")) {
					CustomAlertDialog.show(getActivity(), getString(R.string.activity_login_errore_username_required));
				} else if (Util.isUguali(password, "")) {
					CustomAlertDialog.show(getActivity(), getString(R.string.activity_login_errore_password_required));
				} else {

					// Runs the login off the UI thread; doInBackground returns a status code that
					// onPostExecuteCustom turns into an error dialog or navigation.
					final CustomAsyncTask<Void, Void, Integer> atask = new CustomAsyncTask<Void, Void, Integer>(getActivity()) {

						@Override
						protected void onPostExecuteCustom(Integer result) {
							// -1 and -2 come from doInBackground below; any other value, in
							// practice 0, counts as logged in.
							if (result.intValue() == -1) {
								CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_ERRORE_GENERICO));
							} else if (result.intValue() == -2) {
								CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_CREDENZIALI_ERRATE));
							}else{
								// Even after a successful login, the home page opens only once the
								// disclaimer has been accepted for the current user.
								final boolean disclaimerAccepted = CustomContestoService.getInstance().getIsDisclaimerAcceptedCurrentUser(getActivity());
								if (!disclaimerAccepted) {
									final CustomDialogImpostazioni dialogImpostazioni = new CustomDialogImpostazioni(getActivity());
									// Not cancelable, so the user has to choose accept or refuse.
									dialogImpostazioni.cancelable = false;
									dialogImpostazioni.positiveButtonText = getActivity().getString(
											R.string.button_dialog_eula_accept);
									dialogImpostazioni.negativeButtonText = getActivity().getString(
											R.string.button_dialog_eula_refuse);
									dialogImpostazioni.titolo = getActivity().getString(R.string.dialog_eula_title);
									// The #APP_NAME# placeholder in the disclaimer text is
									// replaced by the app name string.
									dialogImpostazioni.messaggio = getActivity().getString(R.string.dialog_eula_text).replace(
											"#APP_NAME#", getString(R.string.app_name));
									new CustomConfirmationDialog(getActivity(), dialogImpostazioni) {

										@Override
										public void onOk() {
											// Acceptance is stored for the current user, so the
											// check above passes on later logins, and then the
											// home page opens.
											CustomContestoService.getInstance().setIsDisclaimerAcceptedCurrentUser(getActivity());
											CustomActivity.callHomePageActivity(getActivity());
										}

										@Override
										public void onNo() {
											// Refusing logs the user out again and leaves them on
											// this screen.
											CustomContestoService.getInstance().doLogout(getActivity());
										}

									}.show();
								} else {
									CustomActivity.callHomePageActivity(getActivity());
								}
							}
						}

						@Override
						protected Integer doInBackground(Void... params) {
							// Stays 0 when doLogin returns without throwing;
							// ErroreChiamataException maps to -1 and LoginException to -2, and
							// other exceptions are not caught here.
							Integer response = 0;
							try {
								final WebService webService = new WebService();
								webService.doLogin(user, password, getActivity());
							} catch (final ErroreChiamataException e) {
								response = -1;
							} catch (final LoginException e) {
								response = -2;
							}
							return response;
						}

					};

					// execute returns at once; the dialogs or navigation follow from
					// onPostExecuteCustom when the call ends.
					atask.execute();
				}

			}
		});
		
		findViewById(R.id.button_forgot_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dialog with a text field for the email whose password should be reset;
				// onSelected receives the entered text.
				final CustomTextViewDialog customTextViewDialog = new CustomTextViewDialog(getActivity(), getString(R.string.activity_login_forgot_password_dialog_title), "", "") {
					
					private String valoreInserito;

					@Override
					public void onSelected(String valore, CustomTextViewDialog dialog) {
						// Stored in a field so the background task below can read it.
						this.valoreInserito = valore;
						final CustomAsyncTask<Void, Void, Integer> atask = new CustomAsyncTask<Void, Void, Integer>(getActivity()) {

							@Override
							protected void onPostExecuteCustom(Integer result) {
								// 1 means the server answered exactly true, 0 means any other
								// reply, and -1 means an exception was thrown during the request.
								if (result.intValue() == -1) {
									CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_ERRORE_GENERICO));
								} else if(result.intValue() == 0){
									CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_CREDENZIALI_ERRATE));
								}else{
									CustomAlertDialog.show(getActivity(), getString(R.string.activity_login_forgot_password_dialog_esito_corretto));
								}
							}

							@Override
							protected Integer doInBackground(Void... arg0) {
								try {
									final HttpClient httpclient = new DefaultHttpClient();
									// The email is URL-encoded as UTF-8; String.valueOf turns a
									// null value into the text null rather than throwing.
									final HttpGet httpget = new HttpGet(Config.getWebserviceEndPoint(getActivity()) +  "/anonymous_operazioni.aspx?jq_oper=forgotPassword&jq_email=" + URLEncoder.encode(String.valueOf(valoreInserito), "UTF-8"));
									final HttpResponse response = httpclient.execute(httpget);
									final InputStream is = response.getEntity().getContent();
									final BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
									final StringBuilder fullResponse = new StringBuilder();
									String line = "";
									try {
										// readLine drops the line breaks, so a reply spread over
										// several lines is joined into one string before the
										// comparison.
										while ((line = bufferReader.readLine()) != null) {
											fullResponse.append(line);
										}
									} finally {
										// Closing in finally releases the stream even if reading
										// fails part way.
										is.close();
									}
									String webservice_result = fullResponse.toString();
									// Closes the enclosing input dialog once a reply has been
									// read; if an exception is thrown earlier, the dialog stays
									// open.
									dismiss();
									// Only a reply whose whole text equals true gives 1; for
									// example, false or an empty reply gives 0.
									return Util.isUguali(webservice_result, "true") ? 1 : 0;
								} catch (Exception e) {
									e.printStackTrace();
							        return -1;
								}
							}
						};
						atask.execute();
					}
				};
				customTextViewDialog.show();
			}
		});
	

		// Logs the signing key hashes every time this screen is created.
		printHashKey();

	}

	@Override
	protected void onResumeInternal() {
		super.onResumeInternal();
		uiHelper.onResume();
	}

	/**
	 * Reacts to Facebook session changes: once the session is open, it exchanges the access token
	 * for an app login and handles the result the same way as the password button.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		public void call(Session session, SessionState state, Exception exception) {
			LoginActivity.this.session = session;
			// Sessions that are null or not yet opened fall through without a call, so only an
			// opened session starts the server login.
			if (LoginActivity.this.session != null && LoginActivity.this.session.isOpened()) {
				Log.w("risposta", "Login effettuato correttamente");

				final CustomAsyncTask<Void, Void, Integer> atask = new CustomAsyncTask<Void, Void, Integer>(getActivity()) {

					@Override
					protected void onPostExecuteCustom(Integer result) {
						if (result.intValue() == -1) {
							CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_ERRORE_GENERICO));
						} else if (result.intValue() == -2) {
							CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_CREDENZIALI_ERRATE));
						} else {
							final boolean disclaimerAccepted = CustomContestoService.getInstance().getIsDisclaimerAcceptedCurrentUser(getActivity());
							if (!disclaimerAccepted) {
								final CustomDialogImpostazioni dialogImpostazioni = new CustomDialogImpostazioni(getActivity());
								dialogImpostazioni.cancelable = false;
								dialogImpostazioni.positiveButtonText = getActivity().getString(R.string.button_dialog_eula_accept);
								dialogImpostazioni.negativeButtonText = getActivity().getString(R.string.button_dialog_eula_refuse);
								dialogImpostazioni.titolo = getActivity().getString(R.string.dialog_eula_title);
								dialogImpostazioni.messaggio = getActivity().getString(R.string.dialog_eula_text).replace("#APP_NAME#",
										getString(R.string.app_name));
								new CustomConfirmationDialog(getActivity(), dialogImpostazioni) {

									@Override
									public void onOk() {
										CustomContestoService.getInstance().setIsDisclaimerAcceptedCurrentUser(getActivity());
										CustomActivity.callHomePageActivity(getActivity());
									}

									@Override
									public void onNo() {
										CustomContestoService.getInstance().doLogout(getActivity());
									}

								}.show();
							} else {
								CustomActivity.callHomePageActivity(getActivity());
							}
						}
					}

					@Override
					protected Integer doInBackground(Void... params) {
						// Unlike the password path, a failed Facebook login also calls doLogout
						// before returning -1 or -2.
						Integer response = 0;
						try {
							final WebService webService = new WebService();
							// Sends the access token of the session stored in call to the service.
							webService.doLoginFacebook(LoginActivity.this.session.getAccessToken(), getActivity());
						} catch (final ErroreChiamataException e) {
							CustomContestoService.getInstance().doLogout(getActivity());
							response = -1;
						} catch (final LoginException e) {
							CustomContestoService.getInstance().doLogout(getActivity());
							response = -2;
						}
						return response;
					}

				};

				atask.execute();

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands activity results to the Facebook helper, so the login started by the login button
		// can complete; dialogCallback only logs the outcome of Facebook dialogs.
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Only logs the success or error of a Facebook dialog and does not change any login state.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Log.w("HelloFacebook", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			Log.w("HelloFacebook", "Success!");
		}
	};

	// stampa nel log gli hash delle firme dell'applicazione
	public void printHashKey() {
		try {
			// Looks up the signatures of the package named by this literal; if the package or the
			// SHA algorithm is missing, the method ends without logging anything.
			final PackageInfo info = getPackageManager().getPackageInfo("com.alriza.linkjoinmarks", PackageManager.GET_SIGNATURES);
			for (final Signature signature : info.signatures) {
				final MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Each signature is hashed with SHA and logged in Base64, which is the key-hash
				// form Facebook login works with.
				final String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d("risposta", keyHash);
			}
		} catch (final PackageManager.NameNotFoundException e) {

		} catch (final NoSuchAlgorithmException e) {

		}
	}

}
