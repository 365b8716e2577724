/*
 * Robolectric tests of the homepage list, menus and dialogs. Each test starts with a freshly
 * signed-up, logged-in user, so the list is empty until the test saves links through WebService.
 * open builds the activity and polls until the adapter reaches the expected row count; row,
 * optionsMenu and click reach rows and menu items, and actionMode reads the private mActionMode
 * field by reflection. Network loss is simulated with Device.setOnline.
 */
package com.alriza.linkjoinmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alriza.linkjoinmarks.service.WebService;
import com.talvotro.ui.VoceItemNumberTitleSubtitle;
import com.talvotro.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

	/**
	 * Longer than 50 characters, so the row shows its first 50 followed by "...".
	 */
	private static final String LONG_TITLE = "A title that is much longer than fifty characters, so it is cut";

	private WebService ws = new WebService();

	@Before
	public void setUp() throws Throwable {
		Device.setUp();
		// A new user per test keeps links saved by other tests out of the list.
		ws.doLogin(Device.signUp("pw"), "pw", RuntimeEnvironment.getApplication());
	}

	private HomepageActivity open(final int rows) throws Exception {
		final HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// The list loads in the background, and a null adapter means it has not loaded yet, so
		// both checks are needed.
		Device.idleUntil(() -> list(home).getAdapter() != null && list(home).getAdapter().getCount() == rows);
		return home;
	}

	private static ListView list(HomepageActivity home) {
		return (ListView) home.findViewById(R.id.container);
	}

	private static VoceItemNumberTitleSubtitle row(HomepageActivity home, int position) {
		// Builds the row view straight from the adapter with no convertView, so it is not a view
		// the ListView laid out.
		return (VoceItemNumberTitleSubtitle) list(home).getAdapter().getView(position, null, list(home));
	}

	private static Menu optionsMenu(HomepageActivity home) {
		// Fills a RoboMenu through onPrepareOptionsMenu, so items can be found by title and
		// clicked.
		Menu menu = new RoboMenu(home);
		home.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static void click(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			// The title must match exactly; an unknown title fails the test with AssertionError.
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				((RoboMenuItem) menu.getItem(i)).click();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	@Test
	public void showsTheSavedLinksNewestFirst() throws Throwable {
		// Saved in this order, the second link must appear first.
		ws.saveSeeLaterLink("First", "http://example.com/1", RuntimeEnvironment.getApplication());
		ws.saveSeeLaterLink(LONG_TITLE, "http://example.com/2", RuntimeEnvironment.getApplication());

		HomepageActivity home = open(2);

		// Row 0 is the later link, cut to 50 characters; saved just now, its date reads as the
		// today string.
		assertEquals(LONG_TITLE.substring(0, 50) + "...", row(home, 0).getTextViewText().getText().toString());
		assertEquals(home.getString(R.string.util_get_date_as_string_for_web_oggi), ((TextView) row(home, 0).findViewById(R.id.text_right)).getText().toString());
		assertEquals("First", row(home, 1).getTextViewText().getText().toString());
	}

	@Test
	public void emptyListShowsTheEmptyView() throws Throwable {
		// A new user has no links, so there are zero rows and the empty view is visible.
		HomepageActivity home = open(0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.list_view_empty_view).getVisibility());
	}

	@Test
	public void noSignalOffersARetry() throws Throwable {
		// Offline at start, the load fails and a dialog holding container_descrizione appears.
		Device.setOnline(false);
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.container_descrizione) != null);
		Dialog retry = ShadowDialog.getLatestDialog();
		// The retry dialog cannot be dismissed by cancelling.
		assertFalse(org.robolectric.Shadows.shadowOf(retry).isCancelable());

		Device.setOnline(true);
		// Going online before the click lets the retried load fill the list.
		retry.findViewById(R.id.button_ok).performClick();
		Device.idleUntil(() -> list(home).getAdapter() != null);
	}

	@Test
	public void refreshAfterAFailedFirstLoadShowsTheList() throws Throwable {
		// Same failure, but the recovery comes from the refresh menu item instead of the dialog.
		Device.setOnline(false);
		final HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.container_descrizione) != null);
		Device.setOnline(true);
		click(optionsMenu(home), home.getString(R.string.menu_refresh));
		Device.idleUntil(() -> list(home).getAdapter() != null);
	}

	@Test
	public void rowClickOpensTheLinkAndRefreshReloads() throws Throwable {
		ws.saveSeeLaterLink("One", "http://example.com/one", RuntimeEnvironment.getApplication());
		final HomepageActivity home = open(1);

		// Clicking a row starts a VIEW intent for its URL.
		row(home, 0).performClick();
		Intent browser = Device.nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/one", browser.getDataString());

		// A link saved after loading shows only after refresh, taking the count from 1 to 2.
		ws.saveSeeLaterLink("Two", "http://example.com/two", RuntimeEnvironment.getApplication());
		click(optionsMenu(home), home.getString(R.string.menu_refresh));
		Device.idleUntil(() -> list(home).getAdapter().getCount() == 2);
	}

	@Test
	public void multiSelectDeletesTheSelectedLinks() throws Throwable {
		ws.saveSeeLaterLink("Keep", "http://example.com/keep", RuntimeEnvironment.getApplication());
		ws.saveSeeLaterLink("Drop", "http://example.com/drop", RuntimeEnvironment.getApplication());
		final HomepageActivity home = open(2);
		// Row 0 is Drop, the newer link.
		VoceItemNumberTitleSubtitle drop = row(home, 0);

		// A long click selects the row and highlights it; a plain click then unselects it,
		// restoring the normal background.
		drop.performLongClick();
		assertEquals(R.drawable.style_voce_menu_selector_evidenziato, background(drop));
		drop.performClick();
		assertEquals(R.drawable.style_voce_menu_selector, background(drop));
		Menu actionMenu = actionMode(home).getMenu();
		// Action item 0 deletes; with nothing selected it shows the no-elements alert instead.
		actionMenu.performIdentifierAction(0, 0);
		assertEquals(home.getString(R.string.dialog_no_elements_selected), Device.lastAlert());

		// Selecting Drop again and deleting leaves only Keep and ends the action mode, which the
		// null field confirms.
		drop.performClick();
		actionMenu.performIdentifierAction(0, 0);
		Device.idleUntil(() -> list(home).getAdapter().getCount() == 1);
		assertEquals("Keep", row(home, 0).getTextViewText().getText().toString());
		assertEquals(null, actionMode(home));
	}

	private static int background(View view) {
		// Robolectric records which drawable resource a background came from, which tells the two
		// selector states apart.
		return org.robolectric.Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static ActionMode actionMode(HomepageActivity home) throws Exception {
		// Reflection is needed because mActionMode is private; renaming that field breaks this
		// test.
		Field field = HomepageActivity.class.getDeclaredField("mActionMode");
		field.setAccessible(true);
		return (ActionMode) field.get(home);
	}

	@Test
	public void fullSiteButtonAndActionBarItemOpenTheSite() throws Throwable {
		HomepageActivity home = open(0);
		home.findViewById(R.id.button_goto_fullsite).performClick();
		// Both the button and the action bar item open the back end's root URL.
		assertEquals("http://localhost:8089/", Device.nextStarted(home).getDataString());

		click(optionsMenu(home), home.getString(R.string.homepage_button_goto_fullsite));
		assertEquals("http://localhost:8089/", Device.nextStarted(home).getDataString());
	}

	@Test
	public void optionsMenuSharesRatesAndSendsFeedback() throws Throwable {
		HomepageActivity home = open(0);
		Menu menu = optionsMenu(home);

		click(menu, home.getString(R.string.options_menu_suggest_this_app));
		// Sharing goes through a chooser intent; voting opens the market page for this package.
		assertEquals(Intent.ACTION_CHOOSER, Device.nextStarted(home).getAction());
		click(menu, home.getString(R.string.options_menu_vote_this_app));
		assertEquals("market://details?id=com.alriza.linkjoinmarks", Device.nextStarted(home).getDataString());

		click(menu, home.getString(R.string.options_menu_how_to_improve_this_app));
		Dialog feedback = ShadowDialog.getLatestDialog();
		((EditText) feedback.findViewById(R.id.edit_text)).setText("Please add folders");
		// Offline, sending shows the generic error toast and leaves the dialog open with its text.
		Device.setOnline(false);
		feedback.findViewById(R.id.button_ok).performClick();
		Device.idleUntil(() -> home.getString(R.string.speed_beta_ERRORE_ERRORE_GENERICO).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isShowing());

		// Online, the same dialog sends, the feedback-sent toast shows and the text reaches the
		// back-end log.
		Device.setOnline(true);
		feedback.findViewById(R.id.button_ok).performClick();
		Device.idleUntil(() -> home.getString(R.string.feedback_sent_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Device.backendLog().contains("Please add folders"));
	}

	@Test
	public void dateTextAndListRules() {
		long now = System.currentTimeMillis();
		// Milliseconds converted to ticks and back must come out unchanged, and the fixed tick
		// value must convert to 0 ms.
		assertEquals(now, Util.convertFromNetTicksToJavaMilliseconds(Util.convertFromJavaMillisecondsToNetTicks(now)));
		assertEquals(0L, Util.convertFromNetTicksToJavaMilliseconds(621355968000000000L));

		Calendar day = Calendar.getInstance();
		// Today and yesterday are shown as words, and older dates as day and month over year on
		// two lines, as with 15 March 2020.
		assertEquals("Today", Util.getDatetimeForRightText(day.getTimeInMillis(), RuntimeEnvironment.getApplication()));
		day.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals("Yesterday", Util.getDatetimeForRightText(day.getTimeInMillis(), RuntimeEnvironment.getApplication()));
		day.set(2020, Calendar.MARCH, 15);
		assertEquals("15 Mar\n2020", Util.getDatetimeForRightText(day.getTimeInMillis(), RuntimeEnvironment.getApplication()));

		// getTestoTroncato keeps n characters and adds "..." only when the text is longer:
		// "abcdef" with 3 gives "abc...", while "ab" stays "ab".
		assertEquals("abc...", Util.getTestoTroncato("abcdef", 3));
		assertEquals("ab", Util.getTestoTroncato("ab", 3));
		// Items are joined with commas and no spaces; an empty list gives "".
		assertEquals("1,2,3", Util.getStringByLista(Arrays.asList("1", "2", "3")));
		assertEquals("", Util.getStringByLista(Arrays.<String>asList()));
	}
}
