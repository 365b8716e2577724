// Replacement for the gast speech helper (not served by any registry): describes a SpeechRecognizer error code.
package root.gast.speech;

import android.speech.SpeechRecognizer;

public class SpeechRecognitionUtil {

	public static String diagnoseErrorCode(int errorCode) {
		switch (errorCode) {
		case SpeechRecognizer.ERROR_AUDIO:
			return "Audio recording error";
		case SpeechRecognizer.ERROR_CLIENT:
			return "Client side error";
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			return "Insufficient permissions";
		case SpeechRecognizer.ERROR_NETWORK:
			return "Network error";
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			return "Network timeout";
		case SpeechRecognizer.ERROR_NO_MATCH:
			return "No match";
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			return "Recognition service busy";
		case SpeechRecognizer.ERROR_SERVER:
			return "Error from server";
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			return "No speech input";
		default:
			return "Unknown error " + errorCode;
		}
	}
}
