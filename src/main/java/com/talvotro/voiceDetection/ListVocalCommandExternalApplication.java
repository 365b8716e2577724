/*
 * Pairs a package name with its commands; with no getters, the fields are read only by field-level
 * access such as serialisation.
 */
package com.talvotro.voiceDetection;

import java.util.List;

/**
 * This package's command list, sent as JSON to the command detection.
 */
public class ListVocalCommandExternalApplication {

	private String packageName;
	private List<VocalExternalCommand> listVocalCommand;

	public ListVocalCommandExternalApplication(String packageName, List<VocalExternalCommand> listVocalCommand) {
		this.packageName = packageName;
		this.listVocalCommand = listVocalCommand;
	}
}
