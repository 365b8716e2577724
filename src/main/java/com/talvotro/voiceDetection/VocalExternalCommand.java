package com.talvotro.voiceDetection;

import android.content.Context;

import com.talvotro.util.Guid;
import com.talvotro.util.Util;

import java.io.Serializable;
import java.util.List;

/**
 * The Class VocalExternalCommand.
 */
public class VocalExternalCommand implements Serializable, IVocalCommand {
    /**
     * Part of the serialized form: changing this value stops previously serialized instances from
     * being read back.
     */
    private static final long serialVersionUID = -720496434337074007L;

    /**
     * Instantiates a new vocal external command.
     */
    public VocalExternalCommand() {
        // A new instance gets a fresh id from Guid.newGuid; the copy constructor keeps the source
        // id instead.
        id = Guid.newGuid();
    }

    /**
     * Instantiates a new vocal external command.
     *
     * @param vc      the vc
     * @param context
     */
    public VocalExternalCommand(VocalCommand vc, Context context) {
        // listInfo is not copied from vc and stays null, so toString returns "" until setListInfo
        // is called.
        this.id = vc.getId();
        this.isApplicazioneEsterna = vc.getIsApplicazioneEsterna();
        // The command text is stored after VocalCommandUtil.replaceVocalCommandToken has run with
        // the given context, so later reads return the replaced text.
        this.command = VocalCommandUtil.replaceVocalCommandToken(vc.getListaComandiAsString(), context);
        this.help = vc.getTipsCommandsAsString();
        this.spiegazione = vc.getSpiegazione();
        this.packageName = vc.getPackageName();
        this.appName = vc.getAppName();
    }

    /**
     * The command.
     */
    private String command;

    /**
     * The id.
     */
    private String id;

    /**
     * The help.
     */
    private String help;

    /**
     * The spiegazione.
     */
    private String spiegazione;

    /**
     * The list info.
     */
    private List<VocalCommandDetectionMatch> listInfo;

    /**
     * The app name.
     */
    private String appName;

    /**
     * The package name.
     */
    private String packageName;

    /**
     * The is applicazione esterna.
     */
    private Boolean isApplicazioneEsterna;

    /**
     * Gets the checks if is applicazione esterna.
     *
     * @return the checks if is applicazione esterna
     */
    public Boolean getIsApplicazioneEsterna() {
        return isApplicazioneEsterna;
    }

    /**
     * Sets the checks if is applicazione esterna.
     *
     * @param isApplicazioneEsterna the new checks if is applicazione esterna
     */
    public void setIsApplicazioneEsterna(Boolean isApplicazioneEsterna) {
        this.isApplicazioneEsterna = isApplicazioneEsterna;
    }

    /**
     * Lets the String getters return "" instead of null, so callers can call string methods on
     * them without a null check.
     */
    private String getEmptyIfNull(String value) {
        return (value == null ? "" : value);
    }

    @Override
    public String getSpiegazione() {
        return getEmptyIfNull(spiegazione);
    }

    /**
     * Sets the spiegazione.
     *
     * @param spiegazione the new spiegazione
     */
    public void setSpiegazione(String spiegazione) {
        this.spiegazione = spiegazione;
    }

    /**
     * Gets the list info.
     *
     * @return the list info
     */
    public List<VocalCommandDetectionMatch> getListInfo() {
        return listInfo;
    }

    /**
     * Sets the list info.
     *
     * @param listInfo the new list info
     */
    public void setListInfo(List<VocalCommandDetectionMatch> listInfo) {
        this.listInfo = listInfo;
    }

    @Override
    public String getPackageName() {
        return getEmptyIfNull(packageName);
    }

    /**
     * Sets the package name.
     *
     * @param packageName the new package name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getAppName() {
        return getEmptyIfNull(appName);
    }

    /**
     * Sets the app name.
     *
     * @param appName the new app name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Gets the command.
     *
     * @return the command
     */
    public String getCommand() {
        return getEmptyIfNull(command);
    }

    /**
     * Sets the command.
     *
     * @param command the new command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Gets the help.
     *
     * @return the help
     */
    public String getHelp() {
        return getEmptyIfNull(help);
    }

    /**
     * Sets the help.
     *
     * @param help the new help
     */
    public void setHelp(String help) {
        this.help = help;
    }

    @Override
    public List<String> getListaComandi() {
        // Passes the raw field, not getEmptyIfNull(command), so a null command reaches
        // Util.getListaByStringa as null.
        return Util.getListaByStringa(command);
    }

    @Override
    public String getId() {
        return getEmptyIfNull(id);
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTipsCommandsForTts() {
        String help = getEmptyIfNull(this.help);

        // Only the first "-" becomes the pause marker: "open - mail - now" turns into "open
        // #PAUSE# mail - now".
        if (help.contains("-")) {
            help = help.replaceFirst("-", "#PAUSE#");
        }

        return VocalCommandUtil.getCommandForTts(help);
    }

    @Override
    public String getTipsCommandsAsString() {
        return getEmptyIfNull(this.help);
    }

    @Override
    public String getListaComandiAsString() {
        return getEmptyIfNull(command);
    }

    @Override
    public String toString() {
        // Built only from listInfo: "" when it is null or empty, otherwise each command followed
        // by one space, trailing space included.
        String result = "";

        if (this.getListInfo() != null) {
            for (VocalCommandDetectionMatch vcdm : getListInfo()) {
                result += vcdm.getVocalCommand() + " ";
            }
        }

        return result;
    }

}
