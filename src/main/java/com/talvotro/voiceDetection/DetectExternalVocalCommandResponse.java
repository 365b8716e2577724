/*
 * Read-only result holder; either list stays null when the parsed input lacks it, since nothing
 * here initialises them.
 */
package com.talvotro.voiceDetection;

import java.util.List;

/**
 * The answer of the command detection: the matched commands and the heard tokens (read with Gson).
 */
public class DetectExternalVocalCommandResponse {

	private List<VocalExternalCommand> listVocalCommand;
	private List<String> listHeardToken;

	public List<VocalExternalCommand> getListVocalCommand() {
		return listVocalCommand;
	}

	public List<String> getListHeardToken() {
		return listHeardToken;
	}
}
