/*
 * Tests the login screen against the test back end: field checks, wrong and right credentials, and
 * the EULA shown after a first login. It also covers Facebook login with session restore, the
 * sign-up link, password reset, and the redirect of logged-out or expired users. Each test gets a
 * fresh LoginActivity in setUp. Back-end replies arrive asynchronously, so steps wait with
 * Device.idleUntil until the expected alert, dialog or started screen appears. Accounts come from
 * Device.signUp, which returns the email to log in with.
 */
package com.alriza.linkjoinmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alriza.linkjoinmarks.service.CustomContestoService;
import com.alriza.linkjoinmarks.service.UtenteService;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The screen under test, rebuilt in setUp after Device.setUp().
	 */
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Fills both fields and presses the login button. Validation and any back-end call follow from
	 * the click.
	 */
	private void logIn(String user, String password) {
		((EditText) login.findViewById(R.id.login_edit_username)).setText(user);
		((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
	}

	/** The EULA shown over this test's login screen (screens of earlier tests may still answer a session change). */
	private Dialog waitForEula() throws Exception {
		// The array lets the lambda hand the dialog out. A dialog counts only if its base context
		// is this test's login and it holds the EULA description view.
		final Dialog[] eula = new Dialog[1];
		Device.idleUntil(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == login && dialog.findViewById(R.id.container_descrizione) != null) {
					eula[0] = dialog;
				}
			}
			return eula[0] != null;
		});
		return eula[0];
	}

	/**
	 * Returns the class name of the next activity login started, or null when it started none.
	 */
	private String startedActivity() {
		Intent next = Device.nextStarted(login);
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loginChecksThenAcceptsTheEulaAndOpensHome() throws Exception {
		logIn("", "");
		assertEquals(login.getString(R.string.activity_login_errore_username_required), Device.lastAlert());
		logIn("someone@example.com", "");
		assertEquals(login.getString(R.string.activity_login_errore_password_required), Device.lastAlert());

		String email = Device.signUp("secret");
		logIn(email, "wrong");
		// A wrong password shows the wrong-credentials alert and leaves the stored session id
		// empty.
		Device.idleUntil(() -> login.getString(R.string.ERRORE_CREDENZIALI_ERRATE).equals(Device.lastAlert()));
		assertEquals("", UtenteService.getInstance().getServerSessionId(login));

		logIn(email, "secret");
		// Before the EULA is accepted, its text already has #APP_NAME# replaced by the app name,
		// and the session and user ids are stored.
		Dialog eula = waitForEula();
		assertTrue(((TextView) eula.findViewById(R.id.edit_text)).getText().toString().contains(login.getString(R.string.app_name)));
		assertFalse(((TextView) eula.findViewById(R.id.edit_text)).getText().toString().contains("#APP_NAME#"));
		assertFalse(UtenteService.getInstance().getServerSessionId(login).isEmpty());
		assertFalse(UtenteService.getInstance().getServerUserId(login).isEmpty());

		eula.findViewById(R.id.button_ok).performClick();
		assertEquals(HomepageActivity.class.getName(), startedActivity());

		// Accepted once: the next login goes straight home.
		ShadowDialog.reset();
		logIn(email, "secret");
		Device.idleUntil(() -> HomepageActivity.class.getName().equals(startedActivity()));
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.container_descrizione));
	}

	@Test
	public void refusingTheEulaLogsOut() throws Exception {
		logIn(Device.signUp("pw"), "pw");
		// Cancelling the EULA leaves the user logged out and starts no next screen.
		waitForEula().findViewById(R.id.button_cancel).performClick();

		assertFalse(CustomContestoService.getInstance().getIsUserLogged(login));
		assertNull(startedActivity());
	}

	@Test
	public void facebookLoginThenRestoresTheCachedSession() throws Exception {
		// The Facebook button logs in through the Facebook session, and the back-end log must show
		// a DoLoginFacebook call.
		login.findViewById(R.id.login_button).performClick();
		waitForEula().findViewById(R.id.button_ok).performClick();

		assertEquals(HomepageActivity.class.getName(), startedActivity());
		assertTrue(CustomContestoService.getInstance().getIsLoggedWithFacebook(login));
		String token = Session.getActiveSession().getAccessToken();
		assertTrue(Device.backendLog().contains("DoLoginFacebook"));

		// A new MainActivity goes straight home, and the active session keeps the same access
		// token.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(HomepageActivity.class.getName(), Device.nextStarted(main).getComponent().getClassName());
		assertEquals(token, Session.getActiveSession().getAccessToken());
	}

	@Test
	public void signUpPageThenLogin() throws Exception {
		login.findViewById(R.id.button_signup).performClick();
		// Sign-up opens a browser intent with ACTION_VIEW on the back end's sign_up.aspx page.
		Intent browser = Device.nextStarted(login);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost:8089/Service1.asmx//sign_up.aspx", browser.getDataString());

		logIn(Device.signUp("pw"), "pw");
		assertNotNull(waitForEula());
	}

	@Test
	public void forgotPassword() throws Exception {
		String email = Device.signUp("pw");
		login.findViewById(R.id.button_forgot_password).performClick();
		// OK with an empty field gives the field-required alert. A known email succeeds and shows
		// up in the back-end log. An unknown email gets the wrong-credentials alert.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_ok).performClick();
		assertEquals(login.getString(R.string.CUSTOM_TEXT_VIEW_DIALOG_CAMPO_NON_PUO_ESSERE_VUOTO), Device.lastAlert());

		((EditText) dialog.findViewById(R.id.edit_text)).setText(email);
		dialog.findViewById(R.id.button_ok).performClick();
		Device.idleUntil(() -> login.getString(R.string.activity_login_forgot_password_dialog_esito_corretto).equals(Device.lastAlert()));
		assertTrue(Device.backendLog().contains("password reset requested for " + email));

		((EditText) dialog.findViewById(R.id.edit_text)).setText("nobody@example.com");
		dialog.findViewById(R.id.button_ok).performClick();
		Device.idleUntil(() -> login.getString(R.string.ERRORE_CREDENZIALI_ERRATE).equals(Device.lastAlert()));
	}

	@Test
	public void guardSendsLoggedOutUsersAndExpiredSessionsToLogin() throws Exception {
		// With no session stored, the home screen starts LoginActivity during setup.
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), Device.nextStarted(home).getComponent().getClassName());

		// The fake session id is only found out by a back-end call, so the test waits until the
		// stored id is cleared and LoginActivity has been started.
		UtenteService.getInstance().setServerSessionId("expired-session", login);
		home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		Device.idleUntil(() -> UtenteService.getInstance().getServerSessionId(login).isEmpty());
		Device.idleUntil(() -> {
			Intent next = Device.nextStarted();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}
}
