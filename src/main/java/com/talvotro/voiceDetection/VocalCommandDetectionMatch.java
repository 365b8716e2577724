package com.talvotro.voiceDetection;

import java.io.Serializable;

/**
 * One detection match: the command phrase that matched the heard text.
 */
public class VocalCommandDetectionMatch implements Serializable {

	private static final long serialVersionUID = 4113520611417735371L;

	private String vocalCommand;

	public String getVocalCommand() {
		return vocalCommand;
	}
}
