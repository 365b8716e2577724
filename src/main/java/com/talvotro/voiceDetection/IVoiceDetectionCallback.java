/*
 * Its single callback method takes a result code and a token list; the nested enum lists the three
 * codes it can receive.
 */
package com.talvotro.voiceDetection;

import java.util.List;

/**
 * Receives what the speech recognizer heard: ok with the final tokens, partial with the tokens
 * heard so far, cancel with an empty list when nothing was recognised.
 */
public interface IVoiceDetectionCallback {

	public enum SpeechRecognitionResultCode {
		ok,
		cancel,
		partial
	}

	public void execute(SpeechRecognitionResultCode resultCode, List<String> listaToken);
}
