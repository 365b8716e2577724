/*
 * Getters shared by all commands: the phrases as one string and as a list, tips for display and
 * speech, the explanation, id, package and app name.
 */
package com.talvotro.voiceDetection;

import java.util.List;

/**
 * A voice command, either one of this app's own or one exposed by an external application.
 */
public interface IVocalCommand {

	public String getSpiegazione();

	public String getPackageName();

	public String getAppName();

	public List<String> getListaComandi();

	public String getId();

	public String getTipsCommandsForTts();

	public String getTipsCommandsAsString();

	public String getListaComandiAsString();
}
