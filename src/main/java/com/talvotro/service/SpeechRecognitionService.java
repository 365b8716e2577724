/*
 * Runs Android speech-recognition sessions and hands their outcome to an IVoiceDetectionCallback.
 * startListen checks that voice recognition is enabled, stops any TTS, clears the waiting flag and
 * broadcasts SPEECH_STOPPED so an earlier session ends, then builds an InternalSpeech for the new
 * one. InternalSpeech registers a receiver for that broadcast and, except in word activator mode,
 * first speaks the explanation through TtsService. It then creates a SpeechRecognizer, starts
 * listening and mutes the system stream. Its listener turns results into a lowercased,
 * deduplicated token list, retries some errors, and on ending unregisters the receiver, releases
 * the recognizer and unmutes. The dialog and the waiting flag are static, so they are shared by
 * every instance.
 */
package com.talvotro.service;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.dialog.CustomVoiceRecognitionListeningDialog;
import com.talvotro.voiceDetection.IVoiceDetectionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import root.gast.speech.SpeechRecognitionUtil;

public class SpeechRecognitionService {

  /**
   * Broadcast action for the word activator; its EXTRA_WORD_ACTIVATOR_OPERATION extra holds the
   * name() of a WORD_ACTIVATOR_OPERATION constant, stop from stop(Context) or delay from onError.
   */
  public static final String WORD_ACTIVATOR_BROADCAST_ACTION = "WORD_ACTIVATOR_BROADCAST_ACTION";
  public static final String EXTRA_WORD_ACTIVATOR_OPERATION = "EXTRA_WORD_ACTIVATOR_OPERATION";

  private static final String LOG = "isVoiceRecognitionStarted";
  public static final String RECEIVER_VOICE_RECOGNITION_STARTED = "com.talvotro.speaker.voicerecognition.RECEIVER_VOICE_RECOGNITION_STARTED";
  public static final String EXTRA_IS_STARTED = "EXTRA_IS_STARTED";
  /**
   * Action sent by stop(Context); each open InternalSpeech listens for it and stops itself when it
   * arrives.
   */
  public static final String SPEECH_STOPPED = "SPEECH_STOPPED";

  /**
   * When false, InternalSpeech.stop ignores SPEECH_STOPPED, so a running session of this instance
   * cannot be interrupted by the broadcast.
   */
  private Boolean isStoppable = true;

  /**
   * Read each time listening starts, retries included; when true the recognizer is asked for
   * partial results, which reach the callback with code partial.
   */
  private Boolean isPartialResults = false;

  /**
   * Static, so shared by all instances; startListen resets it to false before each session.
   */
  private static Boolean isWaiting = false;

  /**
   * Static and shared: onReadyForSpeech replaces it with a new listening dialog unless this
   * instance uses a custom one, and closeDialog dismisses whichever dialog is current.
   */
  private static Dialog dialog;
  private Boolean useCustomDialog = false;

  /**
   * When true, onReadyForSpeech shows no dialog, but it still dismisses the previous one first.
   */
  private Boolean forceNotShowDialog = false;

  /**
   * Run only from onError, when the session had already been stopped.
   */
  private ICallback onCancelCallback;

  /**
   * Set by startListenWordActivator and handed to every later session this instance starts, not
   * only the activator one.
   */
  private ICallback activatorStoppedCallback;

  /**
   * The dialog goes into the static field while the flag is per instance; with the flag set,
   * onReadyForSpeech calls show() on it instead of building a new dialog.
   */
  public void setCustomDialog(Dialog _dialog) {
    useCustomDialog = true;
    dialog = _dialog;
  }

  /**
   * Ends any open session whose owner is stoppable by broadcasting SPEECH_STOPPED, and also tells
   * the word activator to stop; startListen calls it before each new session.
   */
  public static void stop(Context _context) {
    Intent i = new Intent(SPEECH_STOPPED);
    _context.sendBroadcast(i);

    // invia anche broadcast al word activator
    Intent wordActivatorIntent = new Intent(SpeechRecognitionService.WORD_ACTIVATOR_BROADCAST_ACTION);
    wordActivatorIntent.putExtra(EXTRA_WORD_ACTIVATOR_OPERATION, WORD_ACTIVATOR_OPERATION.stop.name());
    _context.sendBroadcast(wordActivatorIntent);
  }

  public Boolean getIsStoppable() {
    return isStoppable;
  }

  public void setIsStoppable(Boolean isStoppable) {
    this.isStoppable = isStoppable;
  }

  public Boolean getForceNotShowDialog() {
    return forceNotShowDialog;
  }

  public void setForceNotShowDialog(Boolean forceNotShowDialog) {
    this.forceNotShowDialog = forceNotShowDialog;
  }

  public ICallback getOnCancelCallback() {
    return onCancelCallback;
  }

  public void setOnCancelCallback(ICallback onCancelCallback) {
    this.onCancelCallback = onCancelCallback;
  }

  public static Boolean getIsWaiting() {
    return isWaiting;
  }

  public static void setIsWaiting(Boolean _isWaiting) {
    isWaiting = _isWaiting;
  }

  /**
   * Word activator mode: no explanation is spoken, no start or end beep plays, no dialog is shown
   * or closed on results, and no command list is used.
   */
  public void startListenWordActivator(String _spiegazioneVocale, IVoiceDetectionCallback _resultCallback, ICallback _activatorStoppedCallback, Context _context) {
    this.activatorStoppedCallback = _activatorStoppedCallback;

    startListen(_spiegazioneVocale, _resultCallback, LanguageService.getDefault(_context), null, true, false, false, false, false, _context);
  }

  /**
   * Normal session: speaks the explanation, plays both beeps, shows the listening dialog and
   * closes it after results.
   */
  public void startListen(String _spiegazioneVocale, IVoiceDetectionCallback _resultCallback, Context _context) {
    startListen(_spiegazioneVocale, _resultCallback, LanguageService.getDefault(_context), null, false, true, true, true, true, _context);
  }

  /**
   * As above, but the dialog is built with the given command list.
   */
  public void startListen(String _spiegazioneVocale, IVoiceDetectionCallback _resultCallback, List<String> _listaComandiSupportati, Context _context) {
    startListen(_spiegazioneVocale, _resultCallback, LanguageService.getDefault(_context), _listaComandiSupportati, false, true, true, true, true, _context);
  }

  /**
   * Does nothing when ContestoService reports voice recognition disabled. Any TTS and any earlier
   * session are stopped before the new InternalSpeech is built.
   */
  public void startListen(String _spiegazioneVocale, IVoiceDetectionCallback _resultCallback, Locale _languageVoiceRecognition, List<String> _listaComandiSupportati, Boolean _isWordActivator, Boolean _playStartSound, Boolean _playEndSound, Boolean _showDialog, Boolean _closeDialog, Context _context) {

    if (ContestoService.getInstance().isVoiceRecognitionEnabled(_context)) {

      TtsService.stopAll(_context);
      setIsWaiting(false);
      stop(_context);

      // No reference is kept: the session lives on through its registered receiver and its
      // recognizer listener.
      new InternalSpeech(_spiegazioneVocale, _resultCallback, _languageVoiceRecognition, _listaComandiSupportati, _isWordActivator, _playStartSound, _playEndSound, _showDialog, _closeDialog, activatorStoppedCallback, _context);
    }
  }

  /**
   * One recognition session; isStopped, set by stop(), is checked by the callbacks so late events
   * after a stop take the cancel path.
   */
  private class InternalSpeech {

    private SpeechRecognizer mSpeechRecognizer;

    private String spiegazioneVocale;
    private IVoiceDetectionCallback resultCallback;
    private Locale languageVoiceRecognition;
    private List<String> listaComandiSupportati;
    private Boolean isPlayStartSound;
    private Boolean isPlayEndSound;
    private Boolean isWordActivator;
    private Boolean isStopped = false;
    private Boolean isShowDialog;
    private Boolean isCloseDialog;
    /**
     * Counts restarts after errors other than no-match and timeout; starting at 0, a normal
     * session restarts at 0 and 1, and the third such error (count 2) ends it.
     */
    private int numeroTentativiOnError = 0;

    private ICallback activatorStoppedCallback;

    private Context context;

    private NotificationReceiver nReceiver;

    /**
     * 
     * @param _spiegazioneVocale
     * @param _resultCallback
     * @param _languageVoiceRecognition
     * @param _listaComandiSupportati lista solo da vedere
     * @param _isWordActivator
     * @param _isPlayStartSound
     * @param _isPlayEndSound
     * @param _showDialog
     * @param _closeDialog
     * @param _activatorStoppedCallback
     * @param _context
     */
    public InternalSpeech(String _spiegazioneVocale, IVoiceDetectionCallback _resultCallback, Locale _languageVoiceRecognition, List<String> _listaComandiSupportati, Boolean _isWordActivator, Boolean _isPlayStartSound, Boolean _isPlayEndSound, Boolean _showDialog, Boolean _closeDialog,
        ICallback _activatorStoppedCallback, Context _context) {
      this.spiegazioneVocale = _spiegazioneVocale;
      this.resultCallback = _resultCallback;
      this.languageVoiceRecognition = _languageVoiceRecognition;
      this.listaComandiSupportati = _listaComandiSupportati;
      this.isPlayStartSound = _isPlayStartSound;
      this.isPlayEndSound = _isPlayEndSound;
      this.isWordActivator = _isWordActivator;
      this.isShowDialog = _showDialog;
      this.isCloseDialog = _closeDialog;
      this.activatorStoppedCallback = _activatorStoppedCallback;
      this.context = _context;

      // The whole session is set up only when both TTS and voice recognition are enabled;
      // otherwise the constructor just stores its arguments and nothing listens.
      if (ContestoService.getInstance().isTtsAndVoiceRecognitionEnabled(context)) {

        // Registered before the explanation is spoken, so a stop during TTS already sets
        // isStopped.
        nReceiver = new NotificationReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SPEECH_STOPPED);
        context.registerReceiver(nReceiver, intentFilter);
        Log.d(LOG, "receiver started");

        ICallback callback = new ICallback() {

          @Override
          public void execute() {
            // A stop that came while the explanation was spoken ends the session here.
            if (isStopped) {
              return;
            }
            // Other media is paused while listening and told to start again when the session gets
            // results or ends on an error.
            MediaPlayerStopper.notifyMediaPlayerToStop(context);
            Log.w(LOG, String.valueOf(isWordActivator) + " - started");
            SpeechRecognitionService.this.playBeepStartRecognizing(context, !isWordActivator && isPlayStartSound);

            // A new recognizer for each session; it is destroyed on results and when onError ends
            // or cancels the session, but kept across retries.
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {

              @Override
              public void onResults(Bundle results) {
                // Undoes the mute set in startVoiceRecognition, whether or not the session was
                // stopped.
                unmuteSystemStream();
                if (!isStopped) {
                  SpeechRecognitionService.this.playBeepResults(context, !isWordActivator);
                  // The word activator closes the dialog only when its session allows it.
                  closeDialog(!isWordActivator);
                  MediaPlayerStopper.notifyMediaPlayerToStartAgain(context);
                  List<String> heard = handleResults(results);
                  Log.d(LOG, "onResult" + heard);
                  Log.d("openApplication", "list heard tokens " + heard);

                  Log.d("heardTokens", "" + heard);
                  resultCallback.execute(IVoiceDetectionCallback.SpeechRecognitionResultCode.ok, heard);
                  Log.w(LOG, String.valueOf(isWordActivator) + " - risultati trovati");
                  
                  // Guarded because unregistering a receiver that is no longer registered throws.
                  try {
                    context.unregisterReceiver(nReceiver);
                    Log.d(LOG, "receiver stopped");
                  } catch (Exception ex) {
                    // do nothing
                  }
                }
                // The session ends with its results: the recognizer is released.
                mSpeechRecognizer.destroy();
              }

              /**
               * Converts text from Bundle into List
               * 
               * @param results Bundle from callback;
               * @return List with text;
               * */
              protected List<String> handleResults(Bundle results) {
                // Example: after LanguageService has processed the list, ["Ciao ", "ciao", "CIAO
                // mondo"] becomes ["ciao", "ciao mondo"]; a missing result list gives an empty
                // list, never null.
                List<String> heard = new ArrayList<String>();

                List<String> possibleTexts;

                /** Retrieves list with possibilities of text. */
                possibleTexts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                /** Aborts case there is no result. */
                if (possibleTexts == null) {
                  heard = new ArrayList<String>();
                } else {
                  LanguageService.addNumbersFromStringToListaToken(possibleTexts, context);
                  
                  /* Removes duplicate values. */
                  List<String> uniqueHeard = new ArrayList<String>();
                  for (String item : possibleTexts) {
                    // Items are compared in trimmed, lowercased form, so case and spacing variants
                    // collapse and the first occurrence keeps its place.
                    if (!uniqueHeard.contains(item.toLowerCase().trim())) {
                      uniqueHeard.add(item.toLowerCase().trim());
                    }
                  }

                  heard = uniqueHeard;
                }

                return heard;
              }

              /** Invoked when the recognizer is ready for the user to start speaking. */
              @Override
              public void onReadyForSpeech(Bundle params) {
                // Only normal, unstopped sessions with showDialog get a dialog; the previous one
                // is always dismissed first, and any failure is ignored so recognition goes on.
                if (!isStopped && !isWordActivator && isShowDialog) {
                  try {
                    closeDialog(true);
                    if (!forceNotShowDialog) {
                      if (!useCustomDialog) {
                        // Stored in the static field so closeDialog can dismiss it later.
                        dialog = new CustomVoiceRecognitionListeningDialog(context, listaComandiSupportati);
                      } else {
                        dialog.show();
                      }
                    }
                  } catch (final Exception e) {
                    // do nothing
                  }
                }
              }

              /** Invoked when the endpointer detects that the user has started to speak. */
              @Override
              public void onBeginningOfSpeech() {
                // do nothing;
              }

              /** The user has stopped speaking. */
              @Override
              public void onEndOfSpeech() {
                // do nothing;
              }

              /** A network or recognition error occurred. */
              @Override
              public void onError(int errorCode) {
                unmuteSystemStream();
                // A stopped session is only released and reported through onCancelCallback: no
                // beep, no result callback and no retry.
                if (isStopped) {
                  mSpeechRecognizer.destroy();
                  if (onCancelCallback != null) {
                    onCancelCallback.execute();
                  }
                } else {
                  Boolean isDelayWordActivator = false;
                  Boolean isForceClose = false;

                  Boolean isToStop = false;

                  // No-match and timeout end the session at once; any other error is retried by a
                  // normal session and makes the word activator broadcast a delay.
                  if (errorCode == SpeechRecognizer.ERROR_NO_MATCH) {
                    Log.w(LOG, String.valueOf(isWordActivator) + " - didn't recognize anything");
                    isToStop = true;
                  } else if (errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    Log.w(LOG, String.valueOf(isWordActivator) + " - timeout");
                    isToStop = true;
                  } else {
                    isDelayWordActivator = true;
                    Log.w(LOG, String.valueOf(isWordActivator) + " - FAILED " + SpeechRecognitionUtil.diagnoseErrorCode(errorCode));

                    // The word activator never retries, so its first such error ends the session
                    // with a forced dialog close, as does a normal session's third.
                    if ((numeroTentativiOnError < 2) && !isWordActivator) {
                      numeroTentativiOnError++;
                    } else {
                      isToStop = true;
                      isForceClose = true;
                    }
                  }

                  // In word activator mode isToStop is true for every error code, so each error
                  // ends the session; no-match and timeout report cancel here, other errors send a
                  // delay instead.
                  if (isWordActivator) {
                    if (isDelayWordActivator) {
                      Intent wordActivatorIntent = new Intent(SpeechRecognitionService.WORD_ACTIVATOR_BROADCAST_ACTION);
                      wordActivatorIntent.putExtra(EXTRA_WORD_ACTIVATOR_OPERATION, WORD_ACTIVATOR_OPERATION.delay.name());
                      context.sendBroadcast(wordActivatorIntent);
                    } else {
                      resultCallback.execute(IVoiceDetectionCallback.SpeechRecognitionResultCode.cancel, new ArrayList<String>());
                    }
                  }

                  // The end beep plays only for normal sessions; the dialog closes if forced or if
                  // the session closes dialogs, and normal sessions report cancel below.
                  if (isToStop) {
                    SpeechRecognitionService.this.playBeepNoResults(context, !isWordActivator && isPlayEndSound);
                    closeDialog(isForceClose);
                    MediaPlayerStopper.notifyMediaPlayerToStartAgain(context);

                    if (!isWordActivator) {
                      resultCallback.execute(IVoiceDetectionCallback.SpeechRecognitionResultCode.cancel, new ArrayList<String>());
                    }

                    try {
                      context.unregisterReceiver(nReceiver);
                      Log.d(LOG, "receiver stopped");
                    } catch (Exception ex) {
                      // do nothing
                    }
                    mSpeechRecognizer.destroy();
                  } else {
                    // The retry reuses the same recognizer and rebuilds the intent from the
                    // current settings.
                    startVoiceRecognition();
                  }
                }
              }

              @Override
              public void onBufferReceived(byte[] buffer) {
                // do nothing
              }

              @Override
              public void onRmsChanged(float rmsdB) {
                // do nothing
              }

              @Override
              public void onEvent(int eventType, Bundle params) {
                // do nothing
              }

              // Delivered even after a stop and without ending the session; only arrives when
              // partial results were requested.
              @Override
              public void onPartialResults(Bundle partialResults) {
                List<String> heard = handleResults(partialResults);
                resultCallback.execute(IVoiceDetectionCallback.SpeechRecognitionResultCode.partial, heard);
                Log.w(LOG, String.valueOf(isWordActivator) + " - risultati parziali trovati");
              }
            });

            // Listening starts only once the listener is set.
            startVoiceRecognition();
          }
        };

        // A normal session runs the recognizer setup as TtsService's callback for the explanation;
        // the word activator runs it immediately.
        if (!isWordActivator) {
          new TtsService().eseguiTTS(context, _spiegazioneVocale, callback);
        } else {
          callback.execute();
        }
      }
    }

    /**
     * Start voice recognition
     */
    private void startVoiceRecognition() {
      // Keeps only the base language code: "en-es" or "en_ES" becomes "en" after trimming,
      // lowercasing and splitting.
      String language = languageVoiceRecognition.getLanguage();

      /* get only the first part of the iso 6391 (es en-ES -> en) */
      language = language.trim().toLowerCase();
      if (language.contains("-")) {
        language = language.split("-")[0];
      }
      if (language.contains("_")) {
        language = language.split("_")[0];
      }

      Log.w(LOG, "language loaded : " + language);

      Intent mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
      mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

      if (isPartialResults) {
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
      }

      if (!mSpeechRecognizerIntent.hasExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE)) {
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.dummy");
      }

      mSpeechRecognizer.startListening(mSpeechRecognizerIntent);

      try {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Mutes the system stream after listening has started, until its results, error or stop.
        // Failures are ignored.
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
      } catch (Exception e) {
      }
    }

    /**
     * Called on results, on error and on stop; failures are ignored.
     */
    private void unmuteSystemStream() {
      try {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
      } catch (Exception e) {
      }
    }

    /**
     * Dismisses when the session closes dialogs or the caller forces it; a null dialog or a
     * failing dismiss is swallowed by the catch.
     */
    protected void closeDialog(Boolean isForceClose) {
      if (isCloseDialog || isForceClose) {
        try {
          dialog.dismiss();
        } catch (Exception e) {
          // do nothing
        }
      }
    }

    /**
     * Does nothing when the owning service is not stoppable. isStopped is set first so callbacks
     * that follow stopListening take the stopped path; all steps share one try, so an exception
     * skips the ones after it.
     */
    public void stop() {
      if (getIsStoppable()) {
        try {
          Log.d(LOG, "stopped by receiver");
          isStopped = true;
          closeDialog(true);

          context.unregisterReceiver(nReceiver);
          mSpeechRecognizer.stopListening();
          unmuteSystemStream();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    /**
     * Receives SPEECH_STOPPED for this session only while it is registered.
     */
    private class NotificationReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
        stop();
      }
    }

  }

  /** Releases each beep's player once it has played. */
  static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      mp.release();
    }
  };

  /**
   * Each beep creates its own MediaPlayer, which RELEASE_ON_COMPLETION frees when playback ends.
   */
  private void playBeepStartRecognizing(Context context, Boolean playSound) {
    if (playSound) {
      MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.voice_recognition_start);
      mPlayer.setOnCompletionListener(RELEASE_ON_COMPLETION);
      mPlayer.start();
    }
  }

  private void playBeepResults(Context context, Boolean playSound) {
    if (playSound) {
      MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.voice_recognition_ok);
      mPlayer.setOnCompletionListener(RELEASE_ON_COMPLETION);
      mPlayer.start();
    }
  }

  private void playBeepNoResults(Context context, Boolean playEndSound) {
    if (playEndSound) {
      MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.voice_recognition_end);
      mPlayer.setOnCompletionListener(RELEASE_ON_COMPLETION);
      mPlayer.start();
    }
  }

  /**
   * Reads the result list from a recognizer activity's result intent; any exception, such as a
   * null intent, yields an empty list. Unlike handleResults, it neither lowercases nor removes
   * duplicates.
   */
  public static List<String> getListaTokenByData(Intent dati, Context context) {
    List<String> matches_text;
    try {
      matches_text = dati.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

      LanguageService.addNumbersFromStringToListaToken(matches_text, context);
    } catch (Exception ex) {
      matches_text = new ArrayList<String>();
    }

    return matches_text;
  }

  public Boolean getIsPartialResults() {
    return isPartialResults;
  }

  public void setIsPartialResults(Boolean isPartialResults) {
    this.isPartialResults = isPartialResults;
  }

  /**
   * Operazioni inviate al word activator
   *
   */
  public enum WORD_ACTIVATOR_OPERATION {
    /**
     * Sent by name(): stop from stop(Context), delay from onError in word activator mode.
     */
    delay, stop, start;
  }

}
