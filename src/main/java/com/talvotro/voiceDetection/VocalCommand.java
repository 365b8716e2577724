/*
 * Loads all its texts once in the constructor from a Context, then answers the IVocalCommand
 * getters from those stored strings. The phrase list is rebuilt through Util.getListaByStringa on
 * every call, and the callback is handed back through getCallback to whatever runs a matched
 * command.
 */
package com.talvotro.voiceDetection;

import android.content.Context;

import com.talvotro.R;
import com.talvotro.util.Util;

import java.util.List;

/**
 * A voice command of the running app, built from three string resources: the comma-separated
 * command phrases, the short tips and the explanation. The id is the command resource's entry
 * name, so every instance built from the same resources has the same id.
 */
public class VocalCommand implements IVocalCommand {

	private String id;
	private String command;
	private String tips;
	private String spiegazione;
	private String packageName;
	private String appName;
	private IComandoVocaleCallback callback;

	public VocalCommand(int comandoResId, int tipsResId, int spiegazioneResId, IComandoVocaleCallback callback, Context context) {
		// getResourceEntryName gives the resource name without package or type, and that name is
		// the id.
		this.id = context.getResources().getResourceEntryName(comandoResId);
		this.command = context.getString(comandoResId);
		this.tips = context.getString(tipsResId);
		this.spiegazione = context.getString(spiegazioneResId);
		this.packageName = context.getPackageName();
		this.appName = context.getString(R.string.app_name);
		this.callback = callback;
	}

	public IComandoVocaleCallback getCallback() {
		return callback;
	}

	/**
	 * Always false for this class.
	 */
	public Boolean getIsApplicazioneEsterna() {
		return false;
	}

	/**
	 * Builds a new VocalExternalCommand from this command on every call.
	 */
	public VocalExternalCommand getVocalCommandExternalApplication(Context context) {
		return new VocalExternalCommand(this, context);
	}

	@Override
	public String getSpiegazione() {
		return spiegazione;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getAppName() {
		return appName;
	}

	@Override
	public List<String> getListaComandi() {
		return Util.getListaByStringa(getListaComandiAsString());
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getTipsCommandsForTts() {
		// Only the first "-" becomes the marker: "say a - b - c" turns into "say a #PAUSE# b - c"
		// before VocalCommandUtil passes it on.
		return VocalCommandUtil.getCommandForTts(tips.replaceFirst("-", "#PAUSE#"));
	}

	@Override
	public String getTipsCommandsAsString() {
		return tips;
	}

	@Override
	public String getListaComandiAsString() {
		return command;
	}
}
