/*
 * Each helper returns its argument unchanged, so getTipsCommandsForTts keeps the #PAUSE# marker
 * that VocalCommand inserts, and the Context argument is not read.
 */
package com.talvotro.voiceDetection;

import android.content.Context;

/**
 * Text helpers for voice commands. Command strings carry no placeholder tokens, so they are
 * passed on as they are; a null text becomes "".
 */
public class VocalCommandUtil {

	public static String replaceVocalCommandToken(String comandi, Context context) {
		return comandi == null ? "" : comandi;
	}

	public static String getCommandForTts(String help) {
		return help == null ? "" : help;
	}

	public static String getComandForGuida(String comando) {
		return comando == null ? "" : comando;
	}
}
