/*
 * Tests the share target that saves a link for later. Shared text with a URL is saved with its
 * title, and the title is read from the page when none is shared. Text without a URL saves
 * nothing, and an expired session logs out. setUp logs in a new account and starts a local HTTP
 * server that answers every path with the html field, so each test sets html to the page it wants
 * served. Saved links are read back from the back end through WebService.
 */
package com.alriza.linkjoinmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alriza.linkjoinmarks.service.CustomContestoService;
import com.alriza.linkjoinmarks.service.HtmlContentTypeHandler;
import com.alriza.linkjoinmarks.service.SeeLaterLink;
import com.alriza.linkjoinmarks.service.UtenteService;
import com.alriza.linkjoinmarks.service.WebService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The local page server; it listens on a free port and is stopped in tearDown.
	 */
	private HttpServer pages;
	/**
	 * The body the server returns. It is read on each request, so set it before the page is
	 * fetched.
	 */
	private String html;

	@Before
	public void setUp() throws Throwable {
		Device.setUp();
		new WebService().doLogin(Device.signUp("pw"), "pw", RuntimeEnvironment.getApplication());
		// Port 0 lets the system choose a free port, which pageUrl reads back.
		pages = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		pages.createContext("/", exchange -> {
			byte[] body = html.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		pages.start();
	}

	@After
	public void tearDown() {
		pages.stop(0);
	}

	private String pageUrl() {
		return "http://localhost:" + pages.getAddress().getPort() + "/page";
	}

	private ShareSeeLater share(String text, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		if (title != null) {
			intent.putExtra(Intent.EXTRA_TITLE, title);
		}
		return Robolectric.buildActivity(ShareSeeLater.class, intent).setup().get();
	}

	private List<SeeLaterLink> saved() throws Throwable {
		return new WebService().getSeeLaterLink(RuntimeEnvironment.getApplication()).getLista();
	}

	@Test
	public void shareWithTitleSavesAndReturns() throws Throwable {
		final ShareSeeLater activity = share("http://example.com/article", "An article");
		// Saving runs in the background, so the test waits for the activity to finish.
		Device.idleUntil(() -> activity.isFinishing());

		assertEquals("An article " + activity.getString(R.string.activity_share_see_later_ok), ShadowToast.getTextOfLatestToast());
		// FROM_SHARE is a static flag raised by the share. Building InvisibleActivity finishes it
		// at once and clears the flag.
		assertTrue(HomepageActivity.FROM_SHARE);
		Intent invisible = Device.nextStarted(activity);
		assertEquals(InvisibleActivity.class.getName(), invisible.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(InvisibleActivity.class, invisible).create().get().isFinishing());
		assertFalse(HomepageActivity.FROM_SHARE);
		assertEquals("http://example.com/article", saved().get(0).getLink());
	}

	@Test
	public void shareWithoutTitleReadsItFromThePage() throws Throwable {
		html = "<html><head><TITLE>Plain title</TITLE><meta property=\"og:title\" content=\"Tom &amp; Jerry\"></head></html>";
		// The URL is picked out of the surrounding words. og:title wins over <TITLE>, and its
		// &amp; is decoded to &.
		final ShareSeeLater activity = share("Look at this " + pageUrl() + " now", null);
		Device.idleUntil(() -> activity.isFinishing());

		assertEquals("Tom & Jerry", saved().get(0).getTitle());
		assertEquals(pageUrl(), saved().get(0).getLink());
	}

	@Test
	public void textWithoutUrlSavesNothing() throws Throwable {
		ShareSeeLater activity = share("no link in here", "Title");
		Device.idleUntil(() -> true);

		assertEquals(activity.getString(R.string.activity_share_see_later_errore), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The null-text case is checked right after build, with no waiting, and gives the same
		// error toast.
		share(null, "Title");
		assertEquals(activity.getString(R.string.activity_share_see_later_errore), ShadowToast.getTextOfLatestToast());
		assertTrue(saved().isEmpty());
	}

	@Test
	public void expiredSessionLogsOut() throws Exception {
		// The back end rejects the fake id as expired, so the share fails and the user ends up
		// logged out.
		UtenteService.getInstance().setServerSessionId("expired-session", RuntimeEnvironment.getApplication());
		final ShareSeeLater activity = share("http://example.com/", "Title");
		Device.idleUntil(() -> activity.isFinishing());

		assertEquals(activity.getString(R.string.activity_share_see_later_errore), ShadowToast.getTextOfLatestToast());
		assertFalse(CustomContestoService.getInstance().getIsUserLogged(activity));
	}

	/**
	 * Serves page and runs only HtmlContentTypeHandler's title lookup, returning its title field.
	 */
	private String title(String page) throws Throwable {
		html = page;
		HtmlContentTypeHandler handler = new HtmlContentTypeHandler();
		handler.populateDataFinder(pageUrl(), RuntimeEnvironment.getApplication());
		return handler.title;
	}

	@Test
	public void titleRules() throws Throwable {
		// Preference order is og:title, then meta name="title", then the title tag. Tag and
		// attribute names match in any case, the title is trimmed, and a page with none gives
		// null.
		assertEquals("OG", title("<title>T</title><meta name=\"title\" content=\"M\"><meta property=\"og:title\" content=\"OG\">"));
		assertEquals("M", title("<title>T</title><META NAME=\"title\" CONTENT=\"M\">"));
		assertEquals("T", title("<html><Title> T </tITLE></html>"));
		assertNull(title("<html><body>none</body></html>"));
	}
}
