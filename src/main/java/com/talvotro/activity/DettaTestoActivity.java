/*
 * Lets the user build a text by dictation, typing or voice commands, then returns the title and
 * text to the caller as the activity result. Each dictated phrase is kept as one entry of
 * listaText, and the edit field is redrawn by joining those entries with spaces, so undoing a
 * sentence or a word works on list entries. dettaTesto loops: each final recognition result is
 * appended and dictation starts again, optionally after the phrase is read aloud, until the
 * dialog's OK button or a leaving command ends it. getListaComandiVocali maps spoken phrases to
 * the same actions as the buttons. Any voice path sets isVocalCommandUsed, and leaving the screen
 * checks that flag to set back-from-vocal.
 */
package com.talvotro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.service.ContestoService;
import com.talvotro.service.LanguageService;
import com.talvotro.service.SpeechRecognitionService;
import com.talvotro.service.TtsService;
import com.talvotro.util.Util;
import com.talvotro.voiceDetection.IComandoVocaleCallback;
import com.talvotro.voiceDetection.IVoiceDetectionCallback;
import com.talvotro.voiceDetection.VocalCommand;
import com.talvotro.voiceDetection.VocalCommandResult;

import java.util.ArrayList;
import java.util.List;

public class DettaTestoActivity extends AbstractVoiceRecognitionCustomActivity {

	public static final String EXTRA_DESTINATARIO = "EXTRA_DESTINATARIO";
	public static final String EXTRA_FROM_SEND_CHAT = "EXTRA_FROM_SEND_CHAT";
	public static final String EXTRA_START_TEXT_DICTATION = "EXTRA_START_TEXT_DICTATION";
	public static final String EXTRA_START_TITLE = "EXTRA_START_TITLE";
	public static final String EXTRA_START_TEXT = "EXTRA_START_TEXT";
	public static final String EXTRA_SHOW_TITLE = "EXTRA_SHOW_TITLE";
	/**
	 * Testo letto dal TTS prima di avviare la dettatura iniziale
	 */
	public static final String EXTRA_TTS = "EXTRA_TTS";
	public static final int REQUEST_CODE_DETTA_TESTO = 0;
	/**
	 * Set in both onCreateInternal and onResumeInternal, so it points to the most recently created
	 * or resumed instance; nothing here clears it.
	 */
	public static DettaTestoActivity currentInstance;
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final String EXTRA_TEXT = "EXTRA_TEXT";

	/**
	 * Set to true by every voice command callback and by every dettaTesto call, including
	 * dictation started from the button; nothing here resets it.
	 */
	private Boolean isVocalCommandUsed = false;

	@Override
	protected void onResumeInternal() {
		super.onResumeInternal();
		currentInstance = this;

	}

	/**
	 * Finishes without calling setResult, so unlike onCommandOk no title or text is handed back.
	 */
	protected void onAnnulla(Boolean fromVocal) {
		if (isVocalCommandUsed || fromVocal) {
			// Attiva questo flag dopo che un comando vocale è stato utilizzato.
			setBackFromVocal(true);
		}
		finish();
	}

	@Override
	protected void onCreateInternal(Bundle savedInstanceState) {

		// Must exist before the start text is added and before any dictation callback runs, since
		// both read and append to it.
		listaText = new ArrayList<String>();

		currentInstance = this;

		setContentView(R.layout.activity_detta_testo);

		// The voice-recognition setting decides the title here, the text size below, and whether
		// the footer buttons and hint are hidden at the end.
		if (ContestoService.getInstance().getIsAppUsesVoiceRecognition(
				getActivity())) {
			setTitle(getString(R.string.activity_detta_testo_title));
		} else {
			setTitle(getString(R.string.activity_detta_testo_title_no_voice_recognition));
		}

		// Testo grande solo se l'app usa il riconoscimento vocale
		if (!ContestoService.getInstance().getIsAppUsesVoiceRecognition(
				getActivity())) {
			getEditTextText().setTextAppearance(getActivity(),
					android.R.style.TextAppearance_Medium);
		} else {
			getEditTextText().setTextAppearance(getActivity(),
					android.R.style.TextAppearance_Large);
		}

		getButtonOk().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCommandOk(false);
			}
		});

		findViewById(R.id.buttonTesto).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dettaTesto(false);

					}
				});

		findViewById(R.id.button_remove_last_word).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						removeLastWord();
					}
				});

		TextView textSuggerimento = (TextView) findViewById(R.id.text_suggerimento);
		// Built as HTML so the language's question-mark token shows in bold after the hint text.
		textSuggerimento.setText(Html.fromHtml(getString(R.string.activity_detta_testo_testo_iniziale)+" <b>"+LanguageService.getTokenQuestionMark(getActivity())+"</b>"));

		// Dictation starts on its own unless the caller passes false; when EXTRA_TTS holds text,
		// it is spoken first and dictation starts only from the TTS completion callback.
		boolean isDettaTestoIniziale = getIntent().getBooleanExtra(
				EXTRA_START_TEXT_DICTATION, true);
		if (isDettaTestoIniziale) {
			String testo = getIntent().getStringExtra(EXTRA_TTS);
			ICallback callback = new ICallback() {

				@Override
				public void execute() {
					dettaTesto(true);
				}
			};

			if (Util.isUguali(testo, "")) {
				callback.execute();
			} else {
				TtsService ttsService = new TtsService();
				ttsService.eseguiTTS(getActivity(), testo, callback);
			}
		}

		// When a recipient is given, this title replaces the one chosen above.
		String destinatario = getIntent().getStringExtra(EXTRA_DESTINATARIO);
		if (!Util.isUguali(destinatario, null)) {
			setTitle(getString(R.string.activity_detta_testo_titolo_destinatario)+" "
					+ getIntent().getStringExtra(EXTRA_DESTINATARIO));
		}

		// On any key event the list is replaced by one entry holding the whole typed content, so
		// after manual editing a remove-last-sentence clears everything entered so far; returning
		// false lets the EditText still handle the key.
		getEditTextText().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				listaText.clear();
				listaText.add(getEditTextText().getText().toString());
				return false;
			}
		});

		if (!Util.isUguali(getIntent().getStringExtra(EXTRA_START_TITLE), "")) {
			getEditTextTitle().setText(
					getIntent().getStringExtra(EXTRA_START_TITLE));

		}
		// Going through addNewSentence makes the start text the first list entry and applies the
		// special-token replacement to it.
		if (!Util.isUguali(getIntent().getStringExtra(EXTRA_START_TEXT), "")) {
			addNewSentence(getIntent().getStringExtra(EXTRA_START_TEXT), true);
		}

		// The title field is made visible only when a start title was passed or EXTRA_SHOW_TITLE
		// is true.
		if (!Util.isUguali(getIntent().getStringExtra(EXTRA_START_TITLE), "")
				|| getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, false)) {
			getEditTextTitle().setVisibility(View.VISIBLE);
		}

		getEditTextText().requestFocus();

		if (!ContestoService.getInstance().getIsAppUsesVoiceRecognition(getActivity())) {
			findViewById(R.id.footer_buttons).setVisibility(View.GONE);
			findViewById(R.id.text_suggerimento).setVisibility(View.GONE);
		}
	}

	protected EditText getEditTextTitle() {
		return (EditText) findViewById(R.id.textTitle);
	}

	@Override
	protected String getTtsTextForVocal() {
		return null;
	}

	protected View getButtonOk() {
		return findViewById(R.id.buttonOk);
	}

	/**
	 * The title is read even when its field is hidden, so the caller always receives both extras.
	 */
	protected void onCommandOk(Boolean fromVocal) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TITLE, getEditTextTitle().getText().toString());
		intent.putExtra(EXTRA_TEXT, getEditTextText().getText().toString());
		setResult(RESULT_OK, intent);
		if (isVocalCommandUsed || fromVocal) {
			// Attiva questo flag dopo che un comando vocale è stato utilizzato.
			setBackFromVocal(true);
		}
		finish();
	}

	/**
	 * Own commands come first, then the subclass hook, then the superclass commands. Leaving
	 * commands return change_screen; commands where TTS or dictation takes over return
	 * stop_voice_recognition and restart listening through a callback; in-place edits return
	 * ripeat_vocal_command.
	 */
	@Override
	protected List<VocalCommand> getListaComandiVocali() {
		List<VocalCommand> lista = new ArrayList<VocalCommand>();

		lista.add(new VocalCommand(R.string.vocal_ok,
				R.string.vocal_ok_tips,
				R.string.vocal_detta_testo_service_ok_spiegazione,
				new IComandoVocaleCallback() {

					@Override
					public COMMAND_SPEECH_RESULT execute(
							VocalCommand comandoVocale,
							VocalCommandResult infoList) {
						isVocalCommandUsed = true;
						onCommandOk(true);
						return COMMAND_SPEECH_RESULT.change_screen;
					}
				}, this));

		lista.add(new VocalCommand(
				R.string.vocal_detta_testo_service_detta_testo,
				R.string.vocal_detta_testo_service_detta_testo_tips,
				R.string.vocal_detta_testo_service_detta_testo_spiegazione,
				new IComandoVocaleCallback() {

					@Override
					public COMMAND_SPEECH_RESULT execute(
							VocalCommand comandoVocale,
							VocalCommandResult infoList) {
						isVocalCommandUsed = true;
						dettaTesto(false);
						return COMMAND_SPEECH_RESULT.stop_voice_recognition;
					}
				}, this));

		lista.add(new VocalCommand(R.string.vocal_activity_custom_activity_cancella,
				R.string.vocal_activity_custom_activity_cancella_tips,
				R.string.vocal_activity_custom_activity_cancella_spiegazione,
				new IComandoVocaleCallback() {

					@Override
					public COMMAND_SPEECH_RESULT execute(
							VocalCommand comandoVocale,
							VocalCommandResult infoList) {

						isVocalCommandUsed = true;
						getEditTextText().setText("");
						// A fresh list is assigned so later dictation does not rebuild the removed
						// text.
						listaText = new ArrayList<String>();
						return COMMAND_SPEECH_RESULT.ripeat_vocal_command;

					}
				}, this));

		lista.add(new VocalCommand(

		R.string.vocal_activity_detta_testo_cancella_ultimo,
				R.string.vocal_activity_detta_testo_cancella_ultimo_tips,
				R.string.vocal_activity_detta_testo_cancella_ultimo_spiegazione,
				new IComandoVocaleCallback() {

					@Override
					public COMMAND_SPEECH_RESULT execute(
							VocalCommand comandoVocale,
							VocalCommandResult infoList) {

						isVocalCommandUsed = true;
						removeLastSentence(true);
						return COMMAND_SPEECH_RESULT.ripeat_vocal_command;

					}
				}, this));

		lista.add(new VocalCommand(R.string.vocal_detta_testo_service_leggi_ultimo,
				R.string.vocal_detta_testo_service_leggi_ultimo_tips,
				R.string.vocal_detta_testo_service_leggi_ultimo_spiegazione,
				new IComandoVocaleCallback() {

					@Override
					public COMMAND_SPEECH_RESULT execute(
							VocalCommand comandoVocale,
							VocalCommandResult infoList) {

						isVocalCommandUsed = true;
						// The last entry is the last dictated phrase, or the whole text after
						// manual typing, since onKey collapses the list to one entry.
						if (listaText.size() > 0) {
							TtsService ttsService = new TtsService();
							ttsService
									.eseguiTTS(
											getActivity(),
											listaText.get(listaText.size() - 1),
											getStartVoiceRecognitionCallback());
						}else{
							new TtsService()
							.eseguiTTS(
									getActivity(),
									getString(R.string.activity_detta_testo_tts_text_empty),
									getStartVoiceRecognitionCallback());
						}
						return COMMAND_SPEECH_RESULT.stop_voice_recognition;

					}
				}, this));

		lista.add(new VocalCommand(R.string.vocal_activity_custom_activity_leggi,
				R.string.vocal_activity_custom_activity_leggi_tips,
				R.string.vocal_activity_custom_activity_leggi_spiegazione,
				new IComandoVocaleCallback() {

					@Override
					public COMMAND_SPEECH_RESULT execute(
							VocalCommand comandoVocale,
							VocalCommandResult infoList) {

						isVocalCommandUsed = true;
						String str = getEditTextText().getText().toString();
						if (!Util.isUguali(str, "")) {
							TtsService ttsService = new TtsService();
							ttsService.eseguiTTS(getActivity(), str,
									getStartVoiceRecognitionCallback());
						}else{
							new TtsService()
							.eseguiTTS(
									getActivity(),
									getString(R.string.activity_detta_testo_tts_text_empty),
									getStartVoiceRecognitionCallback());
						}
						return COMMAND_SPEECH_RESULT.stop_voice_recognition;
					}
				}, this));

		lista.add(new VocalCommand(R.string.vocal_activity_custom_activity_annulla,
				R.string.vocal_activity_custom_activity_annulla_tips,
				R.string.vocal_activity_custom_activity_annulla_spiegazione,
				new IComandoVocaleCallback() {

					@Override
					public COMMAND_SPEECH_RESULT execute(
							VocalCommand comandoVocale,
							VocalCommandResult infoList) {
						isVocalCommandUsed = true;

						onAnnulla(true);

						return COMMAND_SPEECH_RESULT.change_screen;
					}
				}, this));

		lista.addAll(getListVocalCommandsChild());
		lista.addAll(super.getListaComandiVocali());

		return lista;
	}

	/**
	 * Drops the last entry and redraws the field. On an empty list only the voice command path
	 * (true) speaks the empty-text notice; the dialog button passes false and does nothing.
	 */
	private void removeLastSentence(Boolean speakWhenTextEmpty) {
		if (listaText.size() > 0) {
			listaText.remove(listaText.size() - 1);
			updateTextInEditText(getTextFromListText());
		}
		else if (speakWhenTextEmpty) {
			String tts = getString(R.string.activity_detta_testo_tts_text_empty);
			TtsService ttsService = new TtsService();
			ttsService.eseguiTTS(getActivity(), tts, getStartVoiceRecognitionCallback());
		}
	}

	protected List<VocalCommand> getListVocalCommandsChild() {
		return new ArrayList<VocalCommand>();
	}

	/**
	 * tellSentence is true only for the automatic start in onCreateInternal, which passes a spoken
	 * prompt to startListen; other starts listen with an empty prompt.
	 */
	protected void dettaTesto(Boolean tellSentence) {

		isVocalCommandUsed = true;

		String sentence = "";
		if (tellSentence) {
			sentence = getString(R.string.detta_testo_service_pronuncia_testo);
		}

		IVoiceDetectionCallback voiceDettaTestoCallback = new IVoiceDetectionCallback() {

			@Override
			public void execute(SpeechRecognitionResultCode resultCode, List<String> listaToken) {

				// On ok, the first token is taken as the result, persisted, and dictation
				// restarts, after being read aloud if the setting asks for it. An ok with no
				// tokens does nothing and does not restart.
				if (resultCode == SpeechRecognitionResultCode.ok) {

					if (listaToken.size() > 0) {
						addNewSentence(listaToken.get(0), true);
						
						ICallback callback = new ICallback() {
							
							@Override
							public void execute() {

								dettaTesto(false);
								
							}
						};

						if (ContestoService.getInstance().getReadLastTextBeforeNewDictation(getActivity())) {
							
							new TtsService().eseguiTTS(getActivity(), listaToken.get(0), callback);
							
						}else {
							
							callback.execute();
							
						}

					}

				} else if (resultCode == SpeechRecognitionResultCode.partial) {

					if (listaToken.size() > 0) {
						addNewSentence(listaToken.get(0), false);
					}

				}

				else if (!isFinishing()) {

					String tts = getString(R.string.tts_fine_dettatura);
					TtsService service = new TtsService();
					service.eseguiTTS(getActivity(), tts,
							getStartVoiceRecognitionCallback());

				}
			}
		};

		// A new recognizer is made on each call and kept in the field so the dialog's OK button
		// can mark this one stoppable before stopping it.
		dettaTestoSpeechRecognizer = new SpeechRecognitionService();
		dettaTestoSpeechRecognizer.setIsStoppable(false);
		dettaTestoSpeechRecognizer.setIsPartialResults(true);
		dettaTestoSpeechRecognizer.setCustomDialog(new InternalDialog(getActivity()));
		dettaTestoSpeechRecognizer.startListen(sentence,
				voiceDettaTestoCallback, getActivity());

	}

	/**
	 * Walks back from the last entry. An empty entry is removed and the loop moves on to the
	 * previous one. Otherwise the entry keeps all but its last space-separated word: ["ciao",
	 * "come stai"] becomes ["ciao", "come"], and a one-word entry becomes "" and is removed on the
	 * next call. An entry of only spaces such as " " splits into zero parts and is removed.
	 */
	private void removeLastWord() {

		while (listaText.size() > 0) {

			String ultimaFrase = listaText.get(listaText.size() - 1);

			if (Util.isUguali(ultimaFrase, "")) {
				listaText.remove(listaText.size() - 1);
				// Se vuota, prova ad estrarre l'ultima parola della frase
				// precedente
				continue;
			}
			String[] parole = ultimaFrase.split(" ");
			if (parole.length == 0) {
				listaText.remove(listaText.size() - 1);
				break;
			}

			String fraseSenzaUltimaParola = "";

			for (int i = 0; i < parole.length - 1; i++) {

				fraseSenzaUltimaParola += parole[i]
						+ " ";
			}
			listaText.set(listaText.size() - 1,
					fraseSenzaUltimaParola.trim());
			break;
		}
		updateTextInEditText(getTextFromListText());

	}

	/**
	 * The previous text is computed before the new entry is added, so the field shows old entries
	 * plus the new text: with ["ciao"] and "mondo", "ciao " + "mondo" gives "ciao mondo". With
	 * persistText false the list is left unchanged.
	 */
	public void addNewSentence(final String testoSelezionato, Boolean persistText) {
		
		String text = LanguageService.replaceSpecialTokenFromTestoDettato(
				testoSelezionato, DettaTestoActivity.this);

		String testoPrecedente = getTextFromListText();
		
		if (persistText) {
			listaText.add(text);
		}
		
		updateTextInEditText(testoPrecedente + text);

	}

	/**
	 * Moving the caret to the end keeps the newest dictated text visible and lets typing continue
	 * after it.
	 */
	private void updateTextInEditText(String string) {
		getEditTextText().setText(string);
		getEditTextText().setSelection(
				getEditTextText().getText().toString().length());
	}

	/**
	 * Every entry, the last included, is followed by one space, so ["a", "b"] gives "a b " and a
	 * newly added sentence is separated by exactly one space.
	 */
	private String getTextFromListText() {
		String testoPrecedente = "";
		for (String testo : listaText) {
			testoPrecedente += testo + " ";
		}
		return testoPrecedente;
	}

	protected EditText getEditTextText() {
		return (EditText) findViewById(R.id.textMessaggio);
	}

	@Override
	protected Boolean isAllowAccessoAnonimo() {
		return true;
	}

	/**
	 * Protected so subclasses can read the dictated sentences.
	 */
	protected List<String> listaText;
	private SpeechRecognitionService dettaTestoSpeechRecognizer;

	/**
	 * The save action does the same as the OK button and returns the result with no voice flag.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem saveItem = menu.add(0, 0, 0, getActivity().getResources().getString(R.string.options_menu_save));
		saveItem.setIcon(R.drawable.ic_action_accept);
		saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onCommandOk(false);
				return true;
			}
		});
		return true;
	}

	/**
	 * Passed to the speech recognizer as its custom dialog while dictating. It shows the last
	 * sentence and the few before it, and lets the user drop the last sentence or finish.
	 */
	private class InternalDialog extends Dialog {

		public InternalDialog(Context context) {
			super(context);
			setContentView(R.layout.dialog_detta_testo_activity);
			setTitle(getString(R.string.activity_detta_testo_dictation_dialog_title));

			// Filled once when the dialog is built, since a new dialog is made on each dettaTesto
			// call, and again after each removal.
			updateLastSentenceInDialog();

			findViewById(R.id.button_remove_last_sentence).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							removeLastSentence(false);
							updateLastSentenceInDialog();
						}
					});

			findViewById(R.id.button_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// TTS is stopped first, then the recognizer is made stoppable so the
							// stop call can end it, and only after dismissing is the result
							// returned.
							TtsService.stopAll(getActivity());
							dettaTestoSpeechRecognizer.setIsStoppable(true);
							SpeechRecognitionService.stop(getActivity());
							dismiss();
							onCommandOk(false);

						}
					});
		}
		

		private void updateLastSentenceInDialog() {

			String textPrev = "";
			String text = "";
			
			if (listaText.size() > 0) {
				
				text = listaText.get(listaText.size()-1);
				
				// inserted runs 0 to 2, so up to three earlier entries are prepended. With [a, b,
				// c, d, e], text is "e" and textPrev grows "d ", "c d ", "b c d ".
				int inserted = 0;
				int indice = listaText.size()-2;
				
				while (inserted <= 2 && indice >= 0) {
					textPrev = listaText.get(indice) + " " + textPrev;
					
					indice--;
					inserted++;
				}

			}
			
			((TextView) findViewById(R.id.text)).setText(text);
			((TextView) findViewById(R.id.text_prev)).setText(textPrev);

		}

		/**
		 * Stopping recognition whenever the dialog stops ensures that closing the dialog ends
		 * listening.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			SpeechRecognitionService.stop(getActivity());
		}
	}

}
