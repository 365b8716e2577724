/*
 * Exercises the library screens and services the app embeds: the dictation text editor, the file
 * and folder chooser, the internal browser, vocal command records, spoken-time parsing and the
 * text-to-speech wrapper. Screens are built with Robolectric and driven by clicking their views.
 * Results are read back from the activity shadows, not from a real caller. The chooser tests build
 * one activity per folder level and pass each result back up themselves with receiveResult.
 */
package com.alriza.linkjoinmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.talvotro.activity.AbstractVoiceRecognitionCustomActivity;
import com.talvotro.activity.DettaTestoActivity;
import com.talvotro.service.TtsService;
import com.talvotro.service.model.LanguageUtil;
import com.talvotro.activity.FileChooserActivity;
import com.talvotro.activity.InternalBrowserNormalActionBar;
import com.talvotro.activity.InternalWebView;
import com.talvotro.ui.VoceItemNumberTitleSubtitle;
import com.talvotro.voiceDetection.VocalCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	@Test
	public void editorReturnsTitleAndText() {
		// The extras ask for a visible title field and prefill the title and text, with the
		// start-dictation extra set to false.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DettaTestoActivity.class)
				.putExtra(DettaTestoActivity.EXTRA_SHOW_TITLE, true).putExtra(DettaTestoActivity.EXTRA_START_TITLE, "Shopping")
				.putExtra(DettaTestoActivity.EXTRA_START_TEXT, "milk and bread").putExtra(DettaTestoActivity.EXTRA_START_TEXT_DICTATION, false);
		DettaTestoActivity editor = Robolectric.buildActivity(DettaTestoActivity.class, intent).setup().get();
		EditText title = (EditText) editor.findViewById(R.id.textTitle);
		EditText text = (EditText) editor.findViewById(R.id.textMessaggio);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("Shopping", title.getText().toString());
		assertEquals(View.GONE, editor.findViewById(R.id.footer_buttons).getVisibility());

		// Removing the last word turns "milk and bread" into "milk and". trim() allows for a
		// trailing space left behind.
		editor.findViewById(R.id.button_remove_last_word).performClick();
		assertEquals("milk and", text.getText().toString().trim());

		// OK sets RESULT_OK and returns the edited title and text under EXTRA_TITLE and
		// EXTRA_TEXT, which the shadow exposes as the result intent.
		editor.findViewById(R.id.buttonOk).performClick();
		ShadowActivity shadow = shadowOf(editor);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("Shopping", shadow.getResultIntent().getStringExtra(DettaTestoActivity.EXTRA_TITLE));
		assertEquals("milk and", shadow.getResultIntent().getStringExtra(DettaTestoActivity.EXTRA_TEXT).trim());
	}

	/**
	 * The chooser lists its entries in the ListView with id container.
	 */
	private static ListView rows(Activity chooser) {
		return (ListView) chooser.findViewById(R.id.container);
	}

	/**
	 * Builds each row through the adapter's getView, passing no recycled view, so the rows need
	 * not be laid out on screen. It clicks the first row whose title text equals name and fails
	 * the test if none matches.
	 */
	private static void click(Activity chooser, String name) {
		ListView list = rows(chooser);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			VoceItemNumberTitleSubtitle row = (VoceItemNumberTitleSubtitle) list.getAdapter().getView(i, null, list);
			if (row.getTextViewText().getText().toString().equals(name)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void chooserPicksAFileTwoFoldersDown() throws Exception {
		// Creates docs/a/b/note.txt under the external storage directory, so the pick takes two
		// folder steps before the file.
		File root = new File(Environment.getExternalStorageDirectory(), "docs");
		new File(root, "a/b").mkdirs();
		new File(root, "a/b/note.txt").createNewFile();
		Intent start = new Intent().putExtra(FileChooserActivity.EXTRA_CURRENT_FOLDER, root.getPath());
		FileChooserActivity first = Robolectric.buildActivity(FileChooserActivity.class, start).setup().get();

		// Clicking a folder starts another chooser for it with startActivityForResult. The next
		// chooser is built from that recorded intent.
		click(first, "a");
		ShadowActivity.IntentForResult toA = shadowOf(first).getNextStartedActivityForResult();
		FileChooserActivity second = Robolectric.buildActivity(FileChooserActivity.class, toA.intent).setup().get();
		click(second, "b");
		ShadowActivity.IntentForResult toB = shadowOf(second).getNextStartedActivityForResult();
		FileChooserActivity third = Robolectric.buildActivity(FileChooserActivity.class, toB.intent).setup().get();
		click(third, "note.txt");

		// Results go back innermost first: third to second, then second to first, each with the
		// intent that started it. The first chooser must end with RESULT_OK and the file's
		// absolute path, and must be finishing.
		shadowOf(second).receiveResult(toB.intent, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
		shadowOf(first).receiveResult(toA.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
		assertEquals(new File(root, "a/b/note.txt").getAbsolutePath(), shadowOf(first).getResultIntent().getStringExtra(FileChooserActivity.RESULT_SELECTED_ELEMENT));
		assertTrue(first.isFinishing());
	}

	@Test
	public void chooserPicksAFolderOrCancels() throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), "pick");
		new File(root, "only-folders-listed").mkdirs();
		new File(root, "file.txt").createNewFile();
		// With EXTRA_IS_SELECT_FOLDER set, only folders are listed, so the count is 1: the one
		// folder shows and file.txt does not.
		Intent start = new Intent().putExtra(FileChooserActivity.EXTRA_CURRENT_FOLDER, root.getPath()).putExtra(FileChooserActivity.EXTRA_IS_SELECT_FOLDER, true);
		FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, start).setup().get();
		assertEquals(1, rows(chooser).getAdapter().getCount());

		// OK in folder mode returns the folder being shown, here the root itself.
		chooser.findViewById(R.id.button_ok).performClick();
		assertEquals(root.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra(FileChooserActivity.RESULT_SELECTED_ELEMENT));

		// A fresh chooser is built for the cancel path because the first one has already set its
		// result.
		chooser = Robolectric.buildActivity(FileChooserActivity.class, start).setup().get();
		chooser.findViewById(R.id.button_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
		assertTrue(shadowOf(chooser).getResultIntent().getBooleanExtra(FileChooserActivity.RESULT_BUTTON_CANCEL_CLICKED, false));

		// Storage that can't be listed opens as an empty folder.
		ShadowEnvironment.setExternalStorageDirectory(new File("target/unmounted-storage").toPath());
		assertEquals(0, rows(Robolectric.buildActivity(FileChooserActivity.class).setup().get()).getAdapter().getCount());
	}

	@Test
	public void browserLoadsItsUrlOrOffersARetryOffline() {
		Intent intent = new Intent().putExtra(InternalWebView.EXTRA_URL, "http://localhost:8089/");
		// InternalBrowserNormalActionBar is held as an InternalWebView, so loading the extra URL
		// is checked through the base type. The WebView shadow only records the URL.
		InternalWebView browser = Robolectric.buildActivity(InternalBrowserNormalActionBar.class, intent).setup().get();
		assertEquals("http://localhost:8089/", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());

		// Offline, the browser loads nothing and shows a retry dialog carrying the no-signal
		// message. Once online again, that dialog's OK button loads the same URL.
		Device.setOnline(false);
		browser = Robolectric.buildActivity(InternalWebView.class, intent).setup().get();
		assertNull(shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals(browser.getString(R.string.ERRORE_MANCANZA_SEGNALE), ((TextView) retry.findViewById(R.id.edit_text)).getText().toString());
		Device.setOnline(true);
		retry.findViewById(R.id.button_ok).performClick();
		assertEquals("http://localhost:8089/", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void vocalCommandIdsAndCommands() {
		// Two commands built from the same string resources get equal ids, and other resources
		// give another id. So the id follows the resources, not the instance.
		VocalCommand ok = new VocalCommand(R.string.vocal_ok, R.string.vocal_ok_tips, R.string.vocal_detta_testo_service_ok_spiegazione, null, RuntimeEnvironment.getApplication());
		VocalCommand again = new VocalCommand(R.string.vocal_ok, R.string.vocal_ok_tips, R.string.vocal_detta_testo_service_ok_spiegazione, null, RuntimeEnvironment.getApplication());
		VocalCommand read = new VocalCommand(R.string.vocal_activity_custom_activity_leggi, R.string.vocal_activity_custom_activity_leggi_tips,
				R.string.vocal_activity_custom_activity_leggi_spiegazione, null, RuntimeEnvironment.getApplication());

		assertEquals(ok.getId(), again.getId());
		assertNotEquals(ok.getId(), read.getId());
		// The expected strings come from the test build's resources. The TTS tips put #PAUSE#
		// between the spoken command and its explanation.
		assertEquals(Arrays.asList("ok", "done"), ok.getListaComandi());
		assertEquals("ok #PAUSE# saves the text", ok.getTipsCommandsForTts());
		// The copy made for an external application keeps the same id and the same command list.
		assertEquals(ok.getId(), ok.getVocalCommandExternalApplication(RuntimeEnvironment.getApplication()).getId());
		assertEquals(ok.getListaComandi(), ok.getVocalCommandExternalApplication(RuntimeEnvironment.getApplication()).getListaComandi());
	}

	@Test
	public void cancelledCommandDetectionLeavesTheScreenOpen() {
		DettaTestoActivity editor = Robolectric.buildActivity(DettaTestoActivity.class).setup().get();
		// The request codes are the hashCode of AbstractVoiceRecognitionCustomActivity plus 1 and
		// plus 2. Cancelling both with null data must leave the editor open.
		for (int request = 1; request <= 2; request++) {
			shadowOf(editor).callOnActivityResult(AbstractVoiceRecognitionCustomActivity.class.hashCode() + request, Activity.RESULT_CANCELED, null);
		}
		assertTrue(!editor.isFinishing());
	}

	@Test
	public void spokenAfternoonTimeOnA24HourClock() throws Exception {
		// Even with the system clock set to 24-hour format, "5 pm" must come out as hour 17 (12 +
		// 5).
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
		Calendar time = Calendar.getInstance();
		time.setTime(LanguageUtil.getHoursMinutesByVocalString("5 pm", RuntimeEnvironment.getApplication()));
		assertEquals(17, time.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void speechSplitsAtPausesAndAlwaysCallsBack() {
		// A one-element array lets the lambda count callbacks.
		final int[] callbacks = { 0 };
		// The short form makes its own engine. Firing onInit with SUCCESS lets it speak.
		// Afterwards the engine must be shut down and the callback called once.
		new TtsService().eseguiTTS(RuntimeEnvironment.getApplication(), "hello", () -> callbacks[0]++);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
		assertEquals(1, callbacks[0]);

		TextToSpeech engine = new TextToSpeech(RuntimeEnvironment.getApplication(), null);
		// Given an existing engine, the text splits at "=" and each part is spoken with a trailing
		// space: "Tom " then "Jerry ".
		new TtsService().eseguiTTS(RuntimeEnvironment.getApplication(), "Tom=Jerry", () -> callbacks[0]++, true, Locale.ENGLISH, engine);
		assertEquals(Arrays.asList("Tom ", "Jerry "), shadowOf(engine).getSpokenTextList());

		// An error on utterance "last" must still call back. The main looper is idled before
		// counting, so the callback has run and the count reaches 2. The stoppable-engine list
		// must then be empty.
		shadowOf(engine).getUtteranceProgressListener().onError("last");
		ShadowLooper.idleMainLooper();
		assertEquals(2, callbacks[0]);
		assertTrue(TtsService.getListaTextToSpeechStoppabili().isEmpty());
	}
}
