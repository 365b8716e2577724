/*
 * Bundles the matched command, its detection matches and the heard tokens in fields set by the
 * constructor; the class itself has no getters.
 */
package com.talvotro.voiceDetection;

import java.util.List;

/**
 * What matched a voice command: the command, the match details and the raw heard tokens.
 */
public class VocalCommandResult {

	private VocalCommand vocalCommand;
	private List<VocalCommandDetectionMatch> listInfo;
	private List<String> listHeardToken;

	public VocalCommandResult(VocalCommand vocalCommand, List<VocalCommandDetectionMatch> listInfo, List<String> listHeardToken) {
		this.vocalCommand = vocalCommand;
		this.listInfo = listInfo;
		this.listHeardToken = listHeardToken;
	}
}
