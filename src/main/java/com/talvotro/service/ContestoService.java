/*
 * Keeps app-wide state in one lazily created instance: three in-memory flags that are not
 * persisted, plus accessors for stored settings. Settings go to one of two stores. Fixed keys
 * always live in this app's shared preferences. Values passed through getGlobalSetting and
 * setGlobalSetting go to shared preferences, or to the settings content provider when the
 * is_control_speaker_required resource is true. Several checks also combine resource flags,
 * installed apps and the device ringer mode to decide whether voice features may run.
 */
package com.talvotro.service;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;

import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.talvotro.R;
import com.talvotro.contentProvider.SettingsContentProvider;
import com.talvotro.util.ApplicationUtil;

public class ContestoService {
	
	/**
	 * Created by the first getInstance call and reused afterwards; the fromBoot, finish and
	 * primoAvvio flags exist only in this object, so they return to their initial values when the
	 * process restarts.
	 */
	private static ContestoService instance;
	
	private int numeroAccessi;
	
	private Boolean fromBoot=false;
	private Boolean finish=false;
	private Boolean primoAvvio=true;
	
	/**
	 * Keys for settings stored only in local shared preferences through the application context;
	 * unlike getGlobalSetting values they never go to the content provider, and their getters
	 * default to false or null.
	 */
	private static final String SHARED_INSTALLAZIONE_ESEGUITA="SHARED_INSTALLAZIONE_ESEGUITA";
	private static final String SHARED_AVVIA_IN_PRIMO_PIANO_ON_ACCENSIONE="SHARED_AVVIA_IN_PRIMO_PIANO_ON_ACCENSIONE";
	private static final String SHARED_GET_LANGUAGE = "getLanguage";
	private static final String SHARED_RICHIEDI_VOCAL_COMMAND_SE_NON_SENTE="SHARED_RICHIEDI_VOCAL_COMMAND_SE_NON_SENTE";
	private static final String SHARED_PROXIMITY_SERVICE_ACTIVATION="SHARED_PROXIMITY_SERVICE_ACTIVATION";
	private static final String SHARED_SHAKE_ACTIVATION="SHARED_SHAKE_ACTIVATION";
	private static final String SHARED_WORD_ACTIVATOR_ATTIVO = "SHARED_WORD_ACTIVATOR_ATTIVO";
	private static final String SHARED_SCHERMO_SEMPRE_ACCESO = "SHARED_SCHERMO_SEMPRE_ACCESO";
	
	public static final String EXTRA_PROGRESS_DIALOG_PROGRESS = "EXTRA_PROGRESS_DIALOG_PROGRESS";
	
	public static final String BROADCAST_MEDIA_PLAY_STARTED="BROADCAST_MEDIA_PLAY_STARTED";
	public static final String BROADCAST_MEDIA_PLAY_STOPPED="BROADCAST_MEDIA_PLAY_STOPPED";
	
	public static ContestoService getInstance() {
		if(ContestoService.instance==null){
			ContestoService.instance=new ContestoService();
		}
		return ContestoService.instance;
	}
	
	/**
	 * The delay is kept as a string resource and parsed here, so a non-numeric value throws
	 * NumberFormatException.
	 */
	public int getRitardoClessidraInternalBrowser(Context context){
		return Integer.parseInt(context.getString(R.string.ritardo_clessidra_internal_browser));
	}

	private static final String LAST_REFRESH="getLastRefresh";
	
	/**
	 * Returns 0 until setLastRefresh has stored a value.
	 */
	public long getLastRefresh(Context context){
		return SharedPreferencesServices.getLong(LAST_REFRESH, 0L, context);
	}
	
	public void setLastRefresh(long date, Context context){
		SharedPreferencesServices.setLong(LAST_REFRESH, date, context);
	}
	
	public Boolean getFromBoot() {
		return fromBoot;
	}

	public void setFromBoot(Boolean fromBoot) {
		this.fromBoot = fromBoot;
	}
	
	public Boolean getPrimoAvvio() {
		return primoAvvio;
	}

	public void setPrimoAvvio(Boolean primoAvvio) {
		this.primoAvvio = primoAvvio;
	}
	
	public Boolean getFinish() {
		return finish;
	}

	public void setFinish(Boolean finish) {
		this.finish = finish;
	}

	private final static String PARAM_GET_NUMERO_ACCESSI = "getNumeroAccessi";
	
	public int getNumeroAccessi(Context context) {
		return SharedPreferencesServices.getInt(PARAM_GET_NUMERO_ACCESSI, 0, context);
	}

	/**
	 * Keeps the stored counter in 0..99: for example a stored 99 becomes 100 and is written back
	 * as 0.
	 */
	public void addNumeroAccessi(Context context) {
		int numeroAccessi=getNumeroAccessi(context)+1;
		if(numeroAccessi>=100){
			numeroAccessi=0;
		}
		SharedPreferencesServices.setInt(PARAM_GET_NUMERO_ACCESSI, numeroAccessi, context);
	}
	
	public String getLanguage(Context context) {
		return SharedPreferencesServices.getString(SHARED_GET_LANGUAGE, null, context.getApplicationContext());
	}

	public void setLanguage(String languageKey, Context context) {
		// The key is normalized by LanguageService.getStandardLanguageFormat before storing, so
		// getLanguage returns the normalized form, or null if nothing was stored.
		SharedPreferencesServices.setString(SHARED_GET_LANGUAGE, LanguageService.getStandardLanguageFormat(languageKey), context.getApplicationContext());
	}

	public Boolean getInstallazioneEseguita(Context context){
		return SharedPreferencesServices.getBoolean(SHARED_INSTALLAZIONE_ESEGUITA, false,context.getApplicationContext());
	}

	public void setInstallazioneEseguita(Boolean installazioneEseguita, Context context){
		SharedPreferencesServices.setBoolean(SHARED_INSTALLAZIONE_ESEGUITA, installazioneEseguita,context.getApplicationContext());
	}

	public Boolean getAvviaApplicazioneInPrimoPianoOnAccensione(Context context){
		return SharedPreferencesServices.getBoolean(SHARED_AVVIA_IN_PRIMO_PIANO_ON_ACCENSIONE, false,context.getApplicationContext());
	}

	public void setAvviaApplicazioneInPrimoPianoOnAccensione(Boolean avviaApplicazioneInPrimoPianoOnAccensione, Context context){
		SharedPreferencesServices.setBoolean(SHARED_AVVIA_IN_PRIMO_PIANO_ON_ACCENSIONE, avviaApplicazioneInPrimoPianoOnAccensione,context.getApplicationContext());
	}
	
	public Boolean getRichiediVocalCommandSeNonSente(Context context){
		return SharedPreferencesServices.getBoolean(SHARED_RICHIEDI_VOCAL_COMMAND_SE_NON_SENTE, false,context.getApplicationContext());
	}

	public void setRichiediVocalCommandSeNonSente(Boolean richiediVocalCommandSeNonSente, Context context){
		SharedPreferencesServices.setBoolean(SHARED_RICHIEDI_VOCAL_COMMAND_SE_NON_SENTE, richiediVocalCommandSeNonSente,context.getApplicationContext());
	}
	
	public Boolean getProximityServiceActivationAttivo(Context context){
		return SharedPreferencesServices.getBoolean(SHARED_PROXIMITY_SERVICE_ACTIVATION, false,context.getApplicationContext());
	}
	
	public void setProximityServiceActivationAttivo(Boolean proximityServiceActivationAttivo, Context context){
		SharedPreferencesServices.setBoolean(SHARED_PROXIMITY_SERVICE_ACTIVATION, proximityServiceActivationAttivo,context.getApplicationContext());
	}
	
	public Boolean getShakeActivationAttivo(Context context){
		return SharedPreferencesServices.getBoolean(SHARED_SHAKE_ACTIVATION, false,context.getApplicationContext());
	}
	
	public void setShakeActivationAttivo(Boolean shakeActivationAttivo, Context context){
		SharedPreferencesServices.setBoolean(SHARED_SHAKE_ACTIVATION, shakeActivationAttivo,context.getApplicationContext());
	}
	
	public Boolean getWordActivatorAttivo(Context context){
		return SharedPreferencesServices.getBoolean(SHARED_WORD_ACTIVATOR_ATTIVO, false,context.getApplicationContext());
	}
	
	public void setWordActivatorAttivo(Boolean wordActivatorAttivo, Context context){
		SharedPreferencesServices.setBoolean(SHARED_WORD_ACTIVATOR_ATTIVO, wordActivatorAttivo,context.getApplicationContext());
	}
	
	/**
	 * Maps a reading speed linearly onto the seek bar, truncating the result: speed 4.0 gives 250,
	 * and 1.5 gives 93.75, stored as 93.
	 */
	public int getProgressSeekBarLetturaFromVelocita(float velocita){
		return (int)(250f*velocita/4.0f);
	}
	
	/**
	 * Inverse of the mapping above, but after truncation a round trip is inexact: progress 93
	 * gives 1.488, not 1.5.
	 */
	public float getVelocitaFromProgressSeekBarLettura(int value){
		return value*4.0f/250f;
	}
	
	/**
	 * Car mode from the global settings forces this to true, so while car mode is on,
	 * setSchermoSempreAccesso(false) does not change what this returns.
	 */
	public Boolean getSchermoSempreAcceso(Context context){
		if(SharedPreferencesServices.getBoolean(SHARED_SCHERMO_SEMPRE_ACCESO, false,context.getApplicationContext()) 
				|| getControlSpeakerCarModeEnabled(context)){
			return true;
		} else{
			return false;
		}
	}
	
	public void setSchermoSempreAccesso(Boolean schermoSempreAcceso, Context context){
		SharedPreferencesServices.setBoolean(SHARED_SCHERMO_SEMPRE_ACCESO, schermoSempreAcceso,context.getApplicationContext());
	}
	
	public Boolean isControlSpeakerRequired(Context context){
		return context.getResources().getBoolean(R.bool.is_control_speaker_required);
	}
	
	/**
	 * The default is 1.5 for an Italian locale and 1 otherwise; the value travels as a string
	 * through getGlobalSetting, so a stored non-numeric value makes parseFloat throw.
	 */
	public float getVelocitaLettura(Context context){
		float defaultVelocita=1;
		if(LanguageService.isLocaleItalian(context)){
			defaultVelocita=1.5f;
		}
		return Float.parseFloat(getGlobalSetting("getVelocitaLettura", String.valueOf(defaultVelocita),context));
	}
	
	public Boolean getReadLastTextBeforeNewDictation(Context context){
		return Boolean.parseBoolean(getGlobalSetting("getReadLastTextBeforeNewDictation", String.valueOf(false),context));
	}
	
	public Boolean getIsTtsAndVoiceRecognitionEnabledOnSilentOrVibrationMode(Context context){
		return Boolean.parseBoolean(getGlobalSetting("getIsTtsAndVoiceRecognitionEnabledOnSilentOrVibrationMode", String.valueOf(false),context));
	}
	
	public Boolean getSuggerimentoVocali(Context context){
		return true;
	}
	
	public void setSuggerimentiVocali(Boolean showSuggerimenti, Context context){
		
	}

    public void vibrate(Context context) {
    	Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    	v.vibrate(3000);
    }
    
    public Boolean getIsAppUsesVoiceRecognition(Context context){
    	return context.getResources().getBoolean(R.bool.is_app_uses_voice_recognition);
    }
    /**
     * Se è richiesto il control speaker, ma l'applicazione non è installata ritornerà false, ritornerà true solamente se control speaker è già installato
     * @param context
     * @return
     */
    public Boolean isVoiceRecognitionEnabled(Context context){
    	// The app-level resource flag is checked first, so apps that do not use recognition never
    	// trigger an install; when the required app is missing, installApp is started and false is
    	// returned, so only a later call after installation can return true.
    	Boolean isVoiceRecognitionEnabled=true;
    	//è la prima cosa da controllare, restituisce falso perchè l'app non usa proprio questa funzionalità
    	if(!getIsAppUsesVoiceRecognition(context)){
    		isVoiceRecognitionEnabled=false;
    	}else if( isControlSpeakerRequired(context)
    			&& !ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", context)){
    		ApplicationUtil.installApp("com.speaker.controlspeaker", context);
    		isVoiceRecognitionEnabled=false;
    	}
    	return isVoiceRecognitionEnabled;
    }
    
    public Boolean isTtsAndVoiceRecognitionEnabled(Context context){
    	Boolean isEnabled = false;
    	// When the stored override is true, the ringer mode is not read at all.
    	if(getIsTtsAndVoiceRecognitionEnabledOnSilentOrVibrationMode(context)){
    		isEnabled=true;
    	}else{
	    	AudioManager am = (AudioManager)context.getSystemService(Activity.AUDIO_SERVICE);
	    	
    		// Silent and vibrate give false and normal gives true; any other ringer value leaves
    		// the initial false.
    		switch (am.getRingerMode()){ 
    	    	case AudioManager.RINGER_MODE_SILENT:      
    	    		isEnabled=false;
    	    		break; 
    	    	case AudioManager.RINGER_MODE_VIBRATE:
    	    		isEnabled=false;
    	    		break;
    	    	case AudioManager.RINGER_MODE_NORMAL: 
    	    		isEnabled=true;
    	    		break;
    		}
    		// The warning dialog is shown only for an Activity context and only when the result is
    		// false; any exception from it is discarded, so the computed result is still returned.
    		try {
				if(!isEnabled && context instanceof Activity){
					CustomAlertDialog.show(context, context.getString(R.string.dialog_voice_control_disabled));
				}
			} catch (Exception e) {
			}
    	}
    	return isEnabled;
    }
    
    public Boolean getControlSpeakerCarModeEnabled(Context context){
    	// Values are stored as the strings true and false; parseBoolean reads anything other than
    	// true, ignoring case, as false.
    	return Boolean.parseBoolean(getGlobalSetting("getCarModeEnabled", "false", context));
    }
    
    public void setControlSpeakerCarModeEnabled(Boolean value, Context context){
    	setGlobalSetting("getCarModeEnabled", value? "true":"false", context);
    }
	
	public Boolean getIsScreenOn(Context context){
		return Boolean.parseBoolean(getGlobalSetting("getIsScreenOn", "true",context));
	}
	
	public void setIsScreenOn(Boolean isScreenOn,Context context){
		setGlobalSetting("getIsScreenOn", isScreenOn? "true" : "false",context);
	}
	
	/**
	 * The flag only counts for 5000 ms after setBackFromVocal wrote it: set at time t, a read at
	 * t+3000 returns true, while a read at t+6000 stores false and returns false.
	 */
	public Boolean getBackFromVocal(Context context){
		Boolean backFromVocal = Boolean.parseBoolean(getGlobalSetting("getBackFromVocal", "false",context));
		if(backFromVocal){
			long time = Long.parseLong(getGlobalSetting("getBackFromVocalTime", "0",context));
			//Se sono passati meno di 5 secondi utilizzo getBackFromVocal
			if(System.currentTimeMillis()-time<5000){
				backFromVocal=true;
			}else{
				setBackFromVocal(false, context);
				backFromVocal=false;
			}
		}
		
		return backFromVocal;
	}
	
	public void setBackFromVocal(Boolean backFromVocal,Context context){
		// Both writes go through setGlobalSetting, so the timestamp is refreshed even when the
		// flag is cleared.
		setGlobalSetting("getBackFromVocal", backFromVocal? "true":"false",context);
		setGlobalSetting("getBackFromVocalTime", String.valueOf(System.currentTimeMillis()),context);
	}
	
	/**
	 * Without the control speaker requirement the value goes to local shared preferences under
	 * objectId; otherwise a row with _id objectId and name value is inserted through the content
	 * resolver, and any exception is discarded, so a failed write leaves no trace for the caller.
	 */
	public void setGlobalSetting(String objectId, String value, Context context){
		//Mando su control speaker l'informazione e esco
		if(! ContestoService.getInstance().isControlSpeakerRequired(context)){
			SharedPreferencesServices.setString(objectId, value, context);
		}else{
			try{
		        Uri settings = Uri.parse(SettingsContentProvider.PROVIDER_URI);
		        ContentValues cv = new ContentValues();
		        cv.put("_id", objectId);
		        cv.put("name", value);
		        context.getContentResolver().insert(settings, cv);
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Mirrors setGlobalSetting: in provider mode it queries PROVIDER_URI plus /objectId and takes
	 * the name column of the first row, returning defaultValue when there is no row or when
	 * anything throws, including a null cursor; the inner finally closes the cursor after reading.
	 */
	public String getGlobalSetting(String objectId, String defaultValue, Context context){
		//Leggo l'informazione da control speaker
		if(! ContestoService.getInstance().isControlSpeakerRequired(context)){
			return SharedPreferencesServices.getString(objectId, defaultValue, context);
		}else{
			String name=defaultValue;
			try{
				Uri settings = Uri.parse(SettingsContentProvider.PROVIDER_URI+"/"+objectId);
				Cursor cursor = context.getContentResolver().query(settings, null, null, null, null);
				try{
					if (cursor.moveToNext()) {
						name = cursor.getString(cursor.getColumnIndex("name"));
					}
				}finally{
					cursor.close();
				}
			}catch(Exception e){
			}
			return name;
		}
	}
	public Boolean hasTelephony(Context context){
	    PackageManager pm = context.getPackageManager();
	    //verifica che il dispositivo sia dotato di un modem quindi di telefonia
	    return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	/**
	 * Both banner flags come from boolean resources, so they vary with the resource configuration
	 * rather than with stored settings.
	 */
	@SuppressWarnings("static-access")
	public boolean getIsUseBottomBanner(Context context){
		return context.getResources().getBoolean(R.bool.use_bottom_banner);
	}
	@SuppressWarnings("static-access")
	public boolean getIsUseBottomBannerInYoutubePlayer(Context context){
		return context.getResources().getBoolean(R.bool.use_bottom_banner_youtube_player);
	}
}
