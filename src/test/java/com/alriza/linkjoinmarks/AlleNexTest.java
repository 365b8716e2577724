/*
 * Robolectric tests for the app update, crash reporting, rate-the-app prompt and MD5 helpers, run
 * against the back-end process that Device starts. Tests change shared state: the release's
 * version file, the http.proxyPort property, the vote-ask count and the default uncaught handler.
 * tearDown restores the first two, so every test starts at version 1 with the port set to 8089.
 * Update tests run AppVersionService or AlleNexUpdateApkActivity, wait with Device.idleUntil and
 * then check the started intents; rate tests go through homeDaysAfterFirstCheck and doYouLike.
 */
package com.alriza.linkjoinmarks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.allenex.activities.AlleNexUpdateApkActivity;
import com.allenex.activities.AppVersionService;
import com.allenex.core.AlleNex;
import com.allenex.core.AlleNexExceptionHandler;
import com.allenex.core.Base64Encoder;
import com.allenex.service.AlleNexConfigService;
import com.allenex.service.Md5Service;
import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.alriza.linkjoinmarks.service.WebService;
import com.google.analytics.tracking.android.EasyTracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlleNexTest {

	/**
	 * Files of the served release inside the folder Device copies; tests write its version file
	 * and compare its description and app.apk with what the app shows and downloads.
	 */
	private final File release = new File(Device.RELEASES, "linkjoinmarks");
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Starts the back end only once per JVM and resets network, signature and session state
		// before every test.
		Device.setUp();
	}

	@After
	public void tearDown() throws Exception {
		// Puts the version back to 1 after a test raised it, so later tests see no newer server
		// version.
		Files.writeString(new File(release, "version").toPath(), "1\n");
		// Undoes the port change made in aFailedDownload; 8089 is the back end's port.
		System.setProperty("http.proxyPort", "8089");
	}

	/**
	 * Each call takes the intent out of Robolectric's queue, so a second call returns the next one
	 * or null.
	 */
	private String started(android.app.Activity activity) {
		Intent next = Device.nextStarted(activity);
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void updateCheckThenForcedUpdateToTheInstallIntent() throws Exception {
		// Raising the served version to 2 makes it differ from the installed one, which is the
		// condition apkToUpdateOnlyWhenTheServerVersionDiffers checks.
		Files.writeString(new File(release, "version").toPath(), "2\n");
		Robolectric.buildService(AppVersionService.class).create();
		// Runs the main-looper tasks due within the next three seconds, then polls until the
		// update flag is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Device.idleUntil(() -> AlleNex.getIsApkToUpdate(app));

		// With an update due, opening the login screen starts AlleNexUpdateApkActivity and
		// finishes itself.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(AlleNexUpdateApkActivity.class.getName(), started(login));
		assertTrue(login.isFinishing());

		final AlleNexUpdateApkActivity update = Robolectric.buildActivity(AlleNexUpdateApkActivity.class).setup().get();
		final String description = Files.readString(new File(release, "description").toPath()).trim();
		// The description arrives in the background, so the check polls until the view ends with
		// the file's trimmed text.
		Device.idleUntil(() -> ((TextView) update.findViewById(R.id.text_view_description)).getText().toString().endsWith(description));
		// Back must not close the update screen while an update is pending.
		update.onBackPressed();
		assertFalse(update.isFinishing());

		update.findViewById(R.id.button_update_apk).performClick();
		final List<Intent> install = new ArrayList<Intent>();
		// The download runs in the background, so the loop polls until the first started intent
		// appears and keeps it.
		Device.idleUntil(() -> {
			Intent next = Device.nextStarted(update);
			if (next != null) {
				install.add(next);
			}
			return !install.isEmpty();
		});
		// The install intent views the downloaded file as a package archive, and the saved file
		// must match app.apk byte for byte.
		assertEquals(Intent.ACTION_VIEW, install.get(0).getAction());
		assertEquals("application/vnd.android.package-archive", install.get(0).getType());
		File apk = new File(AlleNexConfigService.getInstance().getApkFilePath(app));
		assertEquals(apk.getPath(), install.get(0).getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(release, "app.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aWrongMd5IsAFailedDownload() throws Exception {
		// A code -1 answer whose digest differs from the one the app computes for the served
		// bytes.
		aFailedDownload(soap("GetAppMd5", -1, "bm90IHRoZSBkaWdlc3Q="));
	}

	@Test
	public void aRefusedMd5IsAFailedDownload() throws Exception {
		// Error code 3 with an empty value, so the digest request itself fails.
		aFailedDownload(soap("GetAppMd5", 3, ""));
	}

	private void aFailedDownload(final String md5Answer) throws Exception {
		// A copy of the app-info service that serves a file, then the given answer for its digest.
		HttpServer appInfo = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Answers by SOAPAction: the size request gets 4, the digest request gets md5Answer, and
		// any other request, the file itself, gets the four bytes abcd, which matches the size of
		// 4.
		appInfo.createContext("/", exchange -> {
			String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"));
			String body = action.endsWith("GetDimensioneApp\"") ? soap("GetDimensioneApp", -1, "4")
					: action.endsWith("GetAppMd5\"") ? md5Answer : "abcd";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		});
		appInfo.start();
		// Points the http.proxyPort property at this server's port; tearDown puts 8089 back.
		System.setProperty("http.proxyPort", String.valueOf(appInfo.getAddress().getPort()));
		try {
			final AlleNexUpdateApkActivity update = Robolectric.buildActivity(AlleNexUpdateApkActivity.class).setup().get();
			update.findViewById(R.id.button_update_apk).performClick();
			// A success would start an install intent; instead the unable-to-download alert must
			// show and nothing must start.
			Device.idleUntil(() -> update.getString(R.string.dialog_unable_to_download_file).equals(Device.lastAlert()));
			assertEquals(null, Device.nextStarted(update));
		} finally {
			// stop(0) closes at once, even when an assertion failed, which frees the port.
			appInfo.stop(0);
		}
	}

	/**
	 * Builds a SOAP envelope with codiceErrore, an empty eccezioneErrore and value inside the
	 * method's Result element; soap("GetDimensioneApp", -1, "4") gives code -1 and value 4.
	 */
	private static String soap(String method, int codiceErrore, String value) {
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + method + "Response><" + method
				+ "Result><codiceErrore>" + codiceErrore + "</codiceErrore><eccezioneErrore/><value>" + value + "</value></" + method + "Result></" + method
				+ "Response></soap:Body></soap:Envelope>";
	}

	@Test
	public void crashReportIsSentThenPassedOn() throws Exception {
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		// The handler in place before the app starts; the app's handler must hand every crash on
		// to it.
		Thread.UncaughtExceptionHandler previous = (t, e) -> passedOn.add(e);
		Thread.setDefaultUncaughtExceptionHandler(previous);
		// Two launches, so that the single passed-on crash checked below also shows a second
		// launch does not install the handler again.
		Robolectric.buildActivity(LoginActivity.class).setup();
		Robolectric.buildActivity(LoginActivity.class).setup();

		AlleNexExceptionHandler handler = (AlleNexExceptionHandler) Thread.getDefaultUncaughtExceptionHandler();
		// nanoTime makes the message unique, so finding it in the back-end log shows this report
		// arrived.
		RuntimeException crash = new RuntimeException("crash-" + System.nanoTime());
		handler.uncaughtException(Thread.currentThread(), crash);

		// Exactly one call on the earlier handler, with the very same exception object.
		assertEquals(1, passedOn.size());
		assertSame(crash, passedOn.get(0));
		assertTrue(Device.backendLog().contains(crash.getMessage()));
		assertTrue(Device.backendLog().contains("Device info : "));
	}

	/**
	 * Logs a new user in, moves the install time back by the given days, records earlier prompts,
	 * and opens the homepage with a fresh dialog record.
	 */
	private HomepageActivity homeDaysAfterFirstCheck(int days, int asks) throws Throwable {
		new WebService().doLogin(Device.signUp("pw"), "pw", app);
		// 24L forces long arithmetic: 30 days is 2,592,000,000 ms, beyond the int range.
		AlleNex.setInstallationTime(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000, app);
		for (int i = 0; i < asks; i++) {
			AlleNex.addNumberAskForVote(app);
		}
		// Clears the recorded dialogs, so doYouLike sees only what this homepage shows and nothing
		// from an earlier loop round.
		ShadowDialog.reset();
		return Robolectric.buildActivity(HomepageActivity.class).setup().get();
	}

	/**
	 * The latest dialog counts as the do-you-like prompt only if it has an OK button and a
	 * read-only TextView edit_text; the feedback dialog's edit_text is an EditText, so that dialog
	 * is rejected.
	 */
	private static Dialog doYouLike() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.findViewById(R.id.button_ok) != null && dialog.findViewById(R.id.edit_text) instanceof TextView
				&& !(dialog.findViewById(R.id.edit_text) instanceof android.widget.EditText) ? dialog : null;
	}

	@Test
	public void rateDialogYesOpensTheStorePage() throws Throwable {
		// Three days with no earlier ask shows the prompt and counts it as the first ask.
		HomepageActivity home = homeDaysAfterFirstCheck(3, 0);
		Dialog dialog = doYouLike();
		assertEquals(home.getString(R.string.dialog_do_you_like_app_description), ((TextView) dialog.findViewById(R.id.edit_text)).getText().toString());
		assertEquals(1, AlleNex.getNumberAskForVote(home));

		dialog.findViewById(R.id.button_ok).performClick();
		// OK on the first dialog opens a second one whose vote button leads to the store page and
		// marks the app as rated.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_vote_app).performClick();
		assertTrue(AlleNex.getIsAlreadyRated(home));
		assertEquals("market://details?id=com.alriza.linkjoinmarks", Device.nextStarted(home).getDataString());
		// EasyTracker's recorded hits must contain the event label.
		assertTrue(EasyTracker.getInstance(home).hits.toString().contains("DialogVoteApp - Yes"));
	}

	@Test
	public void rateDialogNoOpensTheFeedbackDialog() throws Throwable {
		HomepageActivity home = homeDaysAfterFirstCheck(3, 0);
		// No also marks the app as rated, and it opens the feedback dialog instead of the store.
		doYouLike().findViewById(R.id.button_cancel).performClick();

		assertTrue(AlleNex.getIsAlreadyRated(home));
		assertEquals(home.getString(R.string.dialog_insert_feed),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view_description)).getText().toString());
		assertTrue(EasyTracker.getInstance(home).hits.toString().contains("DialogDoYouLikeApp - No"));
	}

	@Test
	public void askForVoteDayThresholds() throws Throwable {
		// Rows are {days since install, earlier asks, 1 if the prompt shows}: one ask needs 8 days
		// and two need 15, while 1 day with none, 3 days after one ask, 8 after two and 30 after
		// three show nothing.
		int[][] daysAsksShown = { { 1, 0, 0 }, { 3, 1, 0 }, { 8, 1, 1 }, { 8, 2, 0 }, { 15, 2, 1 }, { 30, 3, 0 } };
		for (int[] c : daysAsksShown) {
			homeDaysAfterFirstCheck(c[0], c[1]);
			assertEquals(c[0] + " days, " + c[1] + " asks", c[2] == 1, doYouLike() != null);
			// Resets the ask counter through its preference key, so the next row starts from its
			// own count.
			SharedPreferencesServices.setInt("allenex_getNumberAskForVote", 0, app);
		}
	}

	@Test
	public void apkToUpdateOnlyWhenTheServerVersionDiffers() {
		assertFalse(AlleNex.getIsApkToUpdate(app));
		AlleNex.setApkServerVersion("1", app);
		assertFalse(AlleNex.getIsApkToUpdate(app));
		AlleNex.setApkServerVersion("2", app);
		assertTrue(AlleNex.getIsApkToUpdate(app));
	}

	@Test
	public void md5IsTheBase64OfTheDigest() throws Exception {
		File file = File.createTempFile("md5", ".apk");
		Files.writeString(file.toPath(), "abc");
		// The fixed string is the expected Base64 digest of "abc"; a missing file gives "".
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", Md5Service.getMd5(file.getPath()));
		assertEquals("", Md5Service.getMd5(new File(file.getPath() + ".missing").getPath()));
		// Lengths 1 to 4 cover every Base64 padding case: two, one, none and again two "="
		// characters.
		for (String text : new String[] { "a", "ab", "abc", "abcd" }) {
			assertEquals(text, new String(Base64Encoder.FromBase64(Base64Encoder.ToBase64(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8));
		}
	}
}
