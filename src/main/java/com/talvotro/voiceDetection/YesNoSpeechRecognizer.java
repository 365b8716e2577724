/*
 * Asks a yes/no question by voice and routes the spoken answer to one of three callbacks. start()
 * speaks the question through SpeechRecognitionService.startListen, whose callback compares the
 * recognized tokens against comma-separated yes and no words from string resources plus an
 * optional custom yes list. When nothing matches, the same private start method is called again
 * from inside the callback, with a retry counter shared across those calls deciding between
 * retrying and giving up.
 */
package com.talvotro.voiceDetection;

import android.content.Context;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.service.LanguageService;
import com.talvotro.service.SpeechRecognitionService;
import com.talvotro.util.Util;

import java.util.List;
import java.util.Locale;

/**
 * The Class YesNoSpeechRecognizer.
 */
public class YesNoSpeechRecognizer {

    private String fraseDomanda;

    private ICallback callbackOnYes;

    private ICallback callbackOnNo;

    private ICallback callbackNoResults;

    private Context context;

    private List<String> listCustomOkToken;

    /**
     * Read only on the last retry, where true also asks startListen to play the end sound.
     */
    private Boolean isOtherSoundsAfterQuestion = true;

    /**
     * Counts retries already made; it is never reset, so calling start() again on the same
     * instance begins with the retries already spent.
     */
    private int numeroTentativi = 0;

    /**
     * With 2, the question gets at most three listens: the first one plus two retries.
     */
    private static final int MAX_NUMERO_TENTATIVI = 2;

    /**
     * Set from LanguageService at construction; because start reads this field on every listen,
     * setLanguage changes the language of the next listen, including retries.
     */
    private Locale language;

    public YesNoSpeechRecognizer(String fraseDomanda, ICallback callbackOnYes, ICallback callbackOnNo,
                                 ICallback callbackNoResults, Context context) {
        this.fraseDomanda = fraseDomanda;
        this.callbackOnYes = callbackOnYes;
        this.callbackOnNo = callbackOnNo;

        this.callbackNoResults = callbackNoResults;
        this.context = context;

        this.language = LanguageService.getDefault(context);
    }

    public void start() {
        // The first listen plays the start sound, shows the dialog, leaves it open and speaks the
        // question.
        start(true, false, true, false, fraseDomanda);
    }

    private void start(final Boolean playStartSound,
                       final Boolean playEndSound, Boolean isShowDialog,
                       Boolean isCloseDialog, String fraseTts) {
        new SpeechRecognitionService().startListen(
                fraseTts,
                new IVoiceDetectionCallback() {
                    @Override
                    public void execute(SpeechRecognitionResultCode resultCode,
                                        final List<String> listaToken) {
                        // Only the tokens decide the outcome; resultCode is not consulted.
                        Boolean gestito = false;

                        // listaToken must not be null here. Tokens are checked in order, and each
                        // one is compared with the yes list, the custom yes list and the no list,
                        // up to its first match.
                        for (String strToken : listaToken) {
                            String[] listOk = context
                                    .getString(
                                            R.string.dialog_yes_or_no_vc_commando_ok)
                                    .split(",");

                            // Each comma-separated entry of the yes resource is compared with the
                            // token by Util.isUguali.
                            for (String ok : listOk) {
                                if (Util.isUguali(ok, strToken)) {
                                    if (callbackOnYes != null) {
                                        callbackOnYes.execute();
                                    }

                                    gestito = true;
                                    break;
                                }
                            }

                            if (!gestito && listCustomOkToken != null) {
                                for (String ok : listCustomOkToken) {
                                    if (Util.isUguali(ok, strToken)) {
                                        if (callbackOnYes != null) {
                                            callbackOnYes.execute();
                                        }

                                        gestito = true;
                                        break;
                                    }
                                }
                            }

                            String[] listNo = context.getString(
                                    R.string.dialog_yes_or_no_vc_commando_no)
                                    .split(",");

                            // The !gestito test inside this loop means a token already matched as
                            // yes never fires the no callback too.
                            for (String ko : listNo) {
                                if (!gestito && Util.isUguali(ko, strToken)) {
                                    if (callbackOnNo != null) {
                                        callbackOnNo.execute();
                                    }

                                    gestito = true;
                                    break;
                                }
                            }

                            if (gestito) {
                                break;
                            }
                        }

                        if (!gestito) {
                            ICallback cb = new ICallback() {

                                @Override
                                public void execute() {
                                    String frase = "";
                                    Boolean playStartSound = false;
                                    Boolean playEndSound = false;
                                    Boolean isCloseDialog = false;

                                    // With an empty token list the retry speaks nothing and plays
                                    // no start sound; with tokens that matched nothing it says the
                                    // not-understood phrase first.
                                    if (listaToken.size() > 0) {
                                        frase = context
                                                .getString(R.string.non_ho_capito);
                                        playStartSound = true;
                                    }

                                    // Because the counter is incremented before this runs, it
                                    // equals the maximum on the second retry, which therefore asks
                                    // startListen to close the dialog.
                                    if (numeroTentativi == MAX_NUMERO_TENTATIVI) {
                                        if (isOtherSoundsAfterQuestion) {
                                            playEndSound = true;
                                        }

                                        isCloseDialog = true;
                                    }

                                    // Retries pass false for isShowDialog, so only the first
                                    // listen asks for the dialog to be shown.
                                    start(playStartSound, playEndSound, false,
                                            isCloseDialog, frase);
                                }
                            };

                            // Trace: first miss 0 becomes 1 and retries; second miss 1 becomes 2
                            // and retries with the close flag; third miss finds 2, which is not
                            // below 2, and calls callbackNoResults.
                            if (numeroTentativi < MAX_NUMERO_TENTATIVI) {
                                numeroTentativi++;
                                cb.execute();
                            } else {
                                if (callbackNoResults != null) {
                                    callbackNoResults.execute();
                                }
                            }
                        }
                    }
                }, language, null, false, playStartSound, playEndSound, isShowDialog, isCloseDialog, context);
    }

    public List<String> getListCustomOkToken() {
        return listCustomOkToken;
    }

    /**
     * Custom tokens are checked after the built-in yes words and before the no words; null means
     * only the resource lists apply.
     */
    public void setListCustomOkToken(List<String> listCustomOkToken) {
        this.listCustomOkToken = listCustomOkToken;
    }

    public Boolean getIsOtherSoundsAfterQuestion() {
        return isOtherSoundsAfterQuestion;
    }

    public void setIsOtherSoundsAfterQuestion(
            Boolean isOtherSoundsAfterQuestion) {
        this.isOtherSoundsAfterQuestion = isOtherSoundsAfterQuestion;
    }

    public Locale getLanguage() {
        return language;
    }

    public void setLanguage(Locale language) {
        this.language = language;
    }
}
