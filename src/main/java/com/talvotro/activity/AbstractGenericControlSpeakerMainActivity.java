/*
 * Decides the app language and then opens the main menu. onCreate shows the main layout and passes
 * null to setLanguage before reading the language back. If a stored language exists and is a
 * default one, launchApplication runs at once. Otherwise the list of application languages is
 * fetched through a callback, and the launch waits for it. launchApplication either calls the
 * subclass's launchMainMenuActivity or, when voice recognition is needed and the required
 * companion package is missing, shows a dialog instead.
 */
package com.talvotro.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talvotro.R;
import com.talvotro.dialog.CustomConfirmationDialog;
import com.talvotro.dialog.CustomDialogImpostazioni;
import com.talvotro.service.ContestoService;
import com.talvotro.service.ICallbackParameter;
import com.talvotro.service.LanguageService;
import com.talvotro.service.model.Language;
import com.talvotro.util.ApplicationUtil;
import com.talvotro.util.Util;
import com.talvotro.voiceDetection.ListVocalCommandDetectionMatch;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.Map;

/**
 * Activity base per l'Activity Main da rispettare secondo ControlSpeaker
 * 
 * 
 */
public abstract class AbstractGenericControlSpeakerMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	
		ContestoService.getInstance().setLanguage(null, getActivity());
		
		// The null check comes first so that isLanguageDefault is only asked about a language that
		// exists.
		if(ContestoService.getInstance().getLanguage(getActivity()) != null && LanguageService.isLanguageDefault(ContestoService.getInstance().getLanguage(this.getActivity()))) {			
			this.launchApplication(AbstractVoiceRecognitionCustomActivity.getCreateFromVocal(getIntent()));
		} else {			
			// The launch happens inside the callback, so the main menu opens only after the
			// language list has arrived and a language has been stored.
			LanguageService.getListApplicationLanguages(new ICallbackParameter<Map<String,Language>>() {
				
				@Override
				public void execute(Map<String, Language> param) {
					Boolean trovato = false;
					// The first default language in the map's key order wins, and break stops the
					// search there.
					for (String lang : param.keySet()) {
						if(LanguageService.isLanguageDefault(lang)) {							
							ContestoService.getInstance().setLanguage(lang, getActivity());
							trovato = true;
							break;
						}
					}
					
					// If no language in the list is a default, English is stored so that a
					// language is always set before the launch.
					if(!trovato) {
						ContestoService.getInstance().setLanguage(Locale.ENGLISH.getLanguage(), getActivity());
					}
					
					launchApplication(AbstractVoiceRecognitionCustomActivity.getCreateFromVocal(getIntent()));
				}
			}, this.getActivity());
		}
	}
	
	/**
	 * Lancia quest'applicazione rispettando l'educazione con ControlSpeaker
	 */
	protected void launchApplication(Boolean fromVocal) {
		if(ContestoService.getInstance().getIsAppUsesVoiceRecognition(this.getActivity())) {
			if (ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", this)) {			
				// The starting command is copied only when both the vocal command and the
				// heard-token extras differ from the empty string.
				if(!Util.isUguali(this.getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_VOCAL_COMMAND"), "") && !Util.isUguali(this.getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_LIST_HEARD_TOKEN"), "")) {
					// These static fields of AbstractVoiceRecognitionCustomActivity pass the
					// starting command, heard tokens and match list on to the voice-recognition
					// screens. The match list is parsed with Gson from the info extra.
					AbstractVoiceRecognitionCustomActivity.startingVocalCommand = this.getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_VOCAL_COMMAND");
					AbstractVoiceRecognitionCustomActivity.startingListHeardToken = Util.getListaByStringa(this.getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_LIST_HEARD_TOKEN"));
					AbstractVoiceRecognitionCustomActivity.startingListInfo = new Gson().fromJson(this.getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_LIST_INFO"), ListVocalCommandDetectionMatch.class).getList();
				}
				this.launchMainMenuActivity(fromVocal);
			} else {		
				// The dialog cannot be cancelled and offers only the positive button, so the only
				// way forward is the install action.
				CustomDialogImpostazioni settings = new CustomDialogImpostazioni(getString(R.string.dialog_avviso), getString(R.string.dialog_must_install_controlspeaker), this.getActivity());
				settings.cancelable = false;
				settings.negativeButton = false;
				settings.positiveButton = true;
	
				// In this branch launchMainMenuActivity is not called, so the main menu does not
				// open while the package is missing.
				CustomConfirmationDialog dialog = new CustomConfirmationDialog(this.getActivity(), settings) {
					
					@Override
					public void onOk() {
						// Installazione ControlSpeaker
						ApplicationUtil.installApp("com.speaker.controlspeaker", AbstractGenericControlSpeakerMainActivity.this.getActivity());
					}
					
					@Override
					public void onNo() {
						
					}
				};
				dialog.show();
				
			}
		} else {
			// Apps that do not use voice recognition skip the package check.
			this.launchMainMenuActivity(fromVocal);
		}
	}
	
	/**
	 * Restituisce l'activity
	 * 
	 * @return
	 */
	protected Activity getActivity() {
		return this;
	}

	/**
	 * Avvia l'activity contenente il menù applicazione
	 */
	protected abstract void launchMainMenuActivity(Boolean fromVocal);

}
