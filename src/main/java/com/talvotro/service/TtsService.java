/*
 * Speaks text through Android TextToSpeech, and runs a caller callback once speech ends or is
 * skipped. The three-argument eseguiTTS checks whether the default language is available, falling
 * back to English, then calls the five-argument form. That form checks the voice setting and
 * creates the engine that does the speaking. The six-argument form registers that engine in a
 * static list so stopAll can halt it. It splits the text into blocks at pause markers and queues
 * each block followed by a silence. When the last silence is done, it shuts the engine down and
 * sends a message to a Handler that runs the callback. Every change to the list happens under the
 * class lock.
 */
package com.talvotro.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.dialog.CustomStopSpeakingDialog;
import com.talvotro.util.Guid;
import com.talvotro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TtsService 
{
	/**
	 * Marker for a pause. The text is split on it, and each piece is spoken as its own block
	 * followed by 500 ms of silence.
	 */
	public static final String PAUSE_STRING = "#PAUSE#";
	private TextToSpeech textToSpeech;

	public void eseguiTTS(final Context context, final String testo, final ICallback callback) {

		textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {

					Locale linguaLocale;

					if (textToSpeech.isLanguageAvailable(LanguageService.getDefault(context)) == TextToSpeech.LANG_MISSING_DATA || textToSpeech.isLanguageAvailable(LanguageService.getDefault(context)) == TextToSpeech.LANG_NOT_SUPPORTED) {
						linguaLocale = Locale.ENGLISH;
					} else {
						linguaLocale = LanguageService.getDefault(context);
					}

					// This engine is used only to check the language, so it is shut down. The
					// overload creates another one and replaces the field.
					textToSpeech.shutdown();
					eseguiTTS(context, testo, callback, true, linguaLocale);

				} else {
					ttsNotAvailable(context, callback);
				}
			}

		});
	}

	/**
	 * Background media is restarted only when there is a callback to run.
	 */
	private void ttsNotAvailable(final Context context, final ICallback callback) {
		if (callback != null) {
			MediaPlayerStopper.notifyMediaPlayerToStartAgain(context);
			callback.execute();
		}
	}

	public void eseguiTTS(final Context context, final String testo, final ICallback callback, final Boolean isStoppable, final Locale linguaLocale) {

		// If voice recognition is disabled, no engine is created and the callback runs at once.
		if (!ContestoService.getInstance().isVoiceRecognitionEnabled(context)) {
			if (callback != null) {
				MediaPlayerStopper.notifyMediaPlayerToStartAgain(context);
				callback.execute();
			}
			return;
		}

		textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					eseguiTTS(context, testo, callback, isStoppable, linguaLocale, textToSpeech);
				} else {
					ttsNotAvailable(context, callback);
				}
			}
		});


	}

	private String lastUtterance;
	private Messenger mServerMessenger;
	/**
	 * Engines that stopAll can halt. They are added when isStoppable is true and removed when they
	 * finish, fail or are skipped.
	 */
	private static List<TextToSpeech> listaTextToSpeechStoppabili = new ArrayList<TextToSpeech>();
	private static Object semaforo = new Object();
	/**
	 * Set while stopAll or getListaTextToSpeechStoppabili is running inside semaforo, and cleared
	 * in their finally blocks along with a notify.
	 */
	private static Boolean semaforoAcceduto = false;
	private static Boolean isSpeaking = false;

	public void eseguiTTS(final Context context, final String testo, final ICallback callback, Boolean isStoppable, Locale linguaLocale, TextToSpeech _textToSpeech) {
		textToSpeech = _textToSpeech;
		// The engine is registered before the sound-profile check; the list is changed under the
		// class lock that stopAll holds while it goes through it.
		if (isStoppable) {
			synchronized (TtsService.class) {
				getListaTextToSpeechStoppabili().add(textToSpeech);
			}
		}
		// This early return skips speech: the engine is unregistered and shut down, and the
		// callback runs at once.
		if (context.getResources().getBoolean(R.bool.is_tts_disable_if_no_sound_profile) && !ContestoService.getInstance().isTtsAndVoiceRecognitionEnabled(context)) {
			synchronized (TtsService.class) {
				getListaTextToSpeechStoppabili().remove(textToSpeech);
			}
			textToSpeech.shutdown();
			ttsNotAvailable(context, callback);
			return;
		}
		// Background media is paused here and restarted from IncomingHandler once the last
		// utterance completes.
		MediaPlayerStopper.notifyMediaPlayerToStop(context);
		mServerMessenger = new Messenger(new IncomingHandler(callback, context));
		textToSpeech.setLanguage(linguaLocale); 
		textToSpeech.setSpeechRate(ContestoService.getInstance().getVelocitaLettura(context.getApplicationContext()));

		// A fresh id each call, so onDone can tell this call's final silence apart from any other
		// utterance.
		lastUtterance = Guid.newGuid();

		// <br/> and "=" become pauses before the text is split into blocks.
		String testoDaLeggere = testo.replace("<br/>", PAUSE_STRING).replace("=", PAUSE_STRING);
		// Example: "Ciao<br/>mondo=" becomes "Ciao#PAUSE#mondo#PAUSE#". Dropping the trailing
		// marker gives two blocks, "Ciao" and "mondo". Only "mondo" gets the utterance id.
		if (testoDaLeggere.endsWith(PAUSE_STRING)) {
			testoDaLeggere = testoDaLeggere.substring(0, testoDaLeggere.length() - PAUSE_STRING.length());
		}
		String[] blocchi = testoDaLeggere.split(PAUSE_STRING);
		int i = 1;
		for (String blocco : blocchi) {
			HashMap<String, String> paramsUltimoBlocco = null;
			// Only the last block's silence carries the alarm stream and the utterance id. The
			// earlier blocks report no completion, so onDone fires once for the whole text.
			if (i == blocchi.length) {
				paramsUltimoBlocco = new HashMap<String, String>();
				paramsUltimoBlocco.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
				paramsUltimoBlocco.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, lastUtterance);
			}
			try {

				String bloccoAggiustato = "";
				if (!Util.isUguali(blocco, "")) {
					for (String parola : blocco.split(" ")) {

						// Each word goes through adattaParola and gets a trailing space. An empty
						// block is still spoken as "" and followed by its silence.
						bloccoAggiustato += adattaParola(parola, linguaLocale, context) + " ";

					}
				}


				textToSpeech.speak(bloccoAggiustato, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.playSilence(500, TextToSpeech.QUEUE_ADD, paramsUltimoBlocco);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			i++;
		}
		textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}
			
			@Override
			public void onError(String utteranceId) {
				// An error ends the session as onDone does.
				onDone(lastUtterance);
			}

			@Override
			public void onDone(String utteranceId) {
				// Completions with any other id are ignored. The engine is unregistered before it
				// is shut down so stopAll does not touch it afterwards.
				if (lastUtterance.equals(utteranceId)) {
					synchronized (TtsService.class) {
						getListaTextToSpeechStoppabili().remove(textToSpeech);
					}
					try {
						textToSpeech.stop();
						textToSpeech.shutdown();
					} catch (Exception ex) {}
					try {
						// Message 0 goes to IncomingHandler, which runs the callback on the thread
						// whose looper the handler was built on, not on the TTS thread.
						Message message = Message.obtain(null, 0);
						mServerMessenger.send(message);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@SuppressLint("DefaultLocale")
	private String adattaParola(String parola, Locale linguaLocale, Context context) {
		if (linguaLocale.getLanguage().toLowerCase().startsWith("it")) {

			// Words are lower-cased and trimmed, and must end with the name followed by nothing or
			// only non-letters. Example: "Skype," matches and becomes "skàip", which drops the
			// comma. "skyper" does not match.
			if (parola.toLowerCase().trim().matches("(.*)skype($|[^a-zA-Z]{1,})")) {
				return "skàip";
			} else if (parola.toLowerCase().trim().matches("(.*)viber($|[^a-zA-Z]{1,})")) {
				return "vàiber";
			} else if (parola.toLowerCase().trim().matches("(.*)facebook($|[^a-zA-Z]{1,})")) {
				return "fèissbook";
			} else if (parola.toLowerCase().trim().matches("(.*)hangout($|[^a-zA-Z]{1,})")) {
				return "angaout";
			} else if (parola.toLowerCase().trim().matches("(.*)sms($|[^a-zA-Z]{1,})")) {
				return "esse emme esse";
			} else if (parola.toLowerCase().trim().matches("(.*)whatsapp($|[^a-zA-Z]{1,})") || parola.toLowerCase().trim().matches("whats app($|[^a-zA-Z]{1,})") || parola.toLowerCase().trim().matches("what's app($|[^a-zA-Z]{1,})")) {
				return "wuozzàp";
			} else if (parola.toLowerCase().trim().matches("(.*)phone call($|[^a-zA-Z]{1,})")) {
				return "chiamata vocale";
			} else if (parola.toLowerCase().trim().matches("(.*)wechat($|[^a-zA-Z]{1,})")) {
				return "wi ciàt";
			} else if (parola.toLowerCase().trim().matches("(.*)message speaker($|[^a-zA-Z]{1,})")) {
				return "messag spiker";
			}

		}

		// A lone "+" is spoken as the localized word, without the other replacements below.
		if (Util.isUguali(parola, "+")) {
			return context.getString(R.string.parola_piu);
		}
		// Removes bold tags and asterisks. Turns <br/> and "=" into PAUSE_STRING (eseguiTTS has
		// already split the text on them), "|" into a word and ":" into a space.
		return parola
				.replace("<b>", "")
				.replace("</b>", "")
				.replace("*", "")
				.replace("<br/>", PAUSE_STRING)
				.replace("=", PAUSE_STRING)
				.replace("+", context.getString(R.string.parola_piu))
				.replace("|", context.getString(R.string.parola_o))
				.replace(":", " ");
	}

	/**
	 * Receives the completion message from onDone. It closes any open stop-speaking dialogs, then
	 * restarts media and runs the callback when there is one.
	 */
	protected static class IncomingHandler extends Handler 
	{
		private ICallback callback;
		private Context context;

		public IncomingHandler(ICallback callback, Context context) {
			this.callback = callback;
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			CustomStopSpeakingDialog.closeAll();
			if (callback != null) {
				MediaPlayerStopper.notifyMediaPlayerToStartAgain(context);
				callback.execute();
			}
		}
	}



	/**
	 * The leading marker makes each sentence start a new block when it is appended to other text.
	 */
	public static String getFraseNonPossoLeggereAltriElementi(Context context) {
		return PAUSE_STRING + context.getString(R.string.tts_non_posso_leggere_altri_elementi) + PAUSE_STRING + context.getString(R.string.tts_limita_la_ricerca_riprova);
	}

	public static String getFraseChiedereLetturaAltriElementi(Context context) {
		return PAUSE_STRING + context.getString(R.string.tts_chiedere_lettura_altri_elementi);
	}

	/**
	 * Holds the class lock, so no engine can be registered or removed while the list is stopped
	 * and cleared. Errors from individual engines are ignored so that every engine is still
	 * processed.
	 */
	public static synchronized void stopAll(Context context) {
		synchronized (semaforo) {
			try {
				if (semaforoAcceduto) {
					semaforo.wait();
				}
				semaforoAcceduto = true;

				for (TextToSpeech textToSpeech : listaTextToSpeechStoppabili) {
					try {
						textToSpeech.stop();
						textToSpeech.shutdown();
					}catch (Exception e) {}


				}
				listaTextToSpeechStoppabili.clear();
				MediaPlayerStopper.notifyMediaPlayerToStartAgain(context);
			} catch (InterruptedException ex) {

			} finally {
				semaforo.notify();
				semaforoAcceduto = false;
			}

		}
	}

	/**
	 * Returns the live list, not a copy, and callers change it while holding the class lock. If
	 * interrupted it returns a new empty list, so that change is lost.
	 */
	public static synchronized List<TextToSpeech> getListaTextToSpeechStoppabili() {
		synchronized (semaforo) {
			try {
				if (semaforoAcceduto) {
					semaforo.wait();
				}
				semaforoAcceduto = true;
				return listaTextToSpeechStoppabili;
			} catch (InterruptedException ex) {
				return new ArrayList<TextToSpeech>();
			} finally {
				semaforo.notify();
				semaforoAcceduto = false;
			}

		}
	}

	/**
	 * Puts a space after each character so the digits are read one by one. Example: "123" becomes
	 * "1 2 3 ", and "" stays "".
	 */
	public static String getNumeroPerVoice(String numero) {
		String nuovoNumero = "";
		for (char car : numero.toCharArray()) {
			nuovoNumero += car + " ";
		}

		return nuovoNumero;
	}

}
