/*
 * setUp runs before every test: it starts the back-end Java process once per JVM, reports Wi-Fi as
 * connected, gives the app a signature and a download folder, and clears the Facebook session and
 * homepage share flag that earlier tests may leave. The other helpers poll the main looper, read
 * started intents and alerts, sign up users over HTTP and read the back end's log file.
 */
package com.alriza.linkjoinmarks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.facebook.Session;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Sets Robolectric up as a phone is: online, signed, with a download folder, and the stub back
 * end (stubs/backend) running on localhost:8089 for the whole test run.
 */
public final class Device {

	/**
	 * Working copy of stubs/backend/releases, so tests can edit files here without touching the
	 * originals.
	 */
	public static final File RELEASES = new File("target/test-releases");
	/**
	 * Everything the back-end process prints goes here, for tests that search it.
	 */
	public static final File BACKEND_LOG = new File("target/backend.log");

	public static void setUp() throws Exception {
		startBackend();
		setOnline(true);
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Gives the package one fixed signature, so code that reads the app's signatures finds
		// one.
		info.signatures = new Signature[] { new Signature("3082010a0282010100c0ffee") };
		// mkdirs does nothing when the folder already exists.
		new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
		// Closing the active session drops tokens a previous test left behind.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		// A static flag that outlives each test, so it is reset here.
		HomepageActivity.FROM_SHARE = false;
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline means no active network at all, not a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * synchronized plus the port check make repeated calls harmless: once something listens on
	 * 8089, later calls from any test class return at once.
	 */
	static synchronized void startBackend() throws Exception {
		if (isListening()) {
			return;
		}
		// The release files are copied afresh only when the process is started.
		copy(new File("stubs/backend/releases").toPath(), RELEASES.toPath());
		// Runs the back end as a single-file Java program with the same JDK, passing the port and
		// the release folder; output and errors both go to BACKEND_LOG.
		final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/backend/BackendStub.java", "8089", RELEASES.getPath())
				.redirectErrorStream(true).redirectOutput(BACKEND_LOG).start();
		// The shutdown hook ends the process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				process.destroy();
			}
		});
		// Waits up to 300 × 100 ms = 30 s for the port to open and returns without failing if it
		// never does.
		for (int i = 0; i < 300 && !isListening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean isListening() {
		try (Socket socket = new Socket("localhost", 8089)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Files.walk lists a directory before its contents, so directories exist before their files
	 * are copied; existing files are overwritten.
	 */
	private static void copy(Path from, Path to) throws IOException {
		for (Path p : (Iterable<Path>) Files.walk(from)::iterator) {
			// Resolving the relative path as a string avoids mixing Path objects from different
			// file-system providers.
			Path target = to.resolve(from.relativize(p).toString());
			if (Files.isDirectory(p)) {
				Files.createDirectories(target);
			} else {
				Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms sleep give about 10 s plus idling time before the test fails with
		// "timed out".
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The sleep gives background threads time to finish work between checks.
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The activity the app started last, or null. */
	public static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each call yields the next one
		// in the order they were started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Same, but for intents started through this activity rather than through the application.
	 */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Registers a new user on the back end's sign-up page and returns its e-mail. */
	public static String signUp(String password) throws IOException {
		// A random UUID makes every address new, so sign-ups from different tests never collide.
		String email = "user-" + UUID.randomUUID() + "@example.com";
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/Service1.asmx//sign_up.aspx").openConnection();
		// setDoOutput turns the request into a POST carrying the form body.
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(("email=" + email + "&password=" + password + "&nickname=Tester").getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response completes the request; an HTTP error status throws IOException
		// here.
		c.getInputStream().readAllBytes();
		return email;
	}

	/** The message of the alert shown last. */
	public static String lastAlert() {
		// Null when no alert has shown; otherwise String.valueOf turns a null message into "null".
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	public static String backendLog() throws IOException {
		// Reads the whole file on every call, so the result holds everything logged so far.
		return new String(Files.readAllBytes(BACKEND_LOG.toPath()), StandardCharsets.UTF_8);
	}
}
