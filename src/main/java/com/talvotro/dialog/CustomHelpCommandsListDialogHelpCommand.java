/*
 * Pairs a text with a flag that tells CustomHelpCommandsListDialog whether to style the text as a
 * title.
 */
package com.talvotro.dialog;

import com.talvotro.util.Util;

public class CustomHelpCommandsListDialogHelpCommand {
	private Boolean isTitle;
	private String command;
	
	public CustomHelpCommandsListDialogHelpCommand(Boolean isTitle, String command) {
		this.isTitle = isTitle;
		this.command = Util.eliminaSpaziEInviiIniziali(command);
	}

	public Boolean getIsTitle() {
		return isTitle;
	}

	public void setIsTitle(Boolean isTitle) {
		this.isTitle = isTitle;
	}

	public String getCommand() {
		return command;
	}

	/**
	 * Stores the text exactly as given. The constructor, by contrast, passes it through
	 * Util.eliminaSpaziEInviiIniziali.
	 */
	public void setCommand(String command) {
		this.command = command;
	}
}
