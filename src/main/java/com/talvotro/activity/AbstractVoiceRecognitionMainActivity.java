/*
 * Picks the app language at startup and then opens the main menu, possibly after asking the user
 * to install a voice-control app. onCreate sets the layout and resets the stored language. If the
 * stored language is a default one it launches at once; otherwise it loads the available languages
 * asynchronously, stores a default one (or English) and then launches. launchApplication, when
 * voice recognition is enabled, requires the package com.speaker.controlspeaker. If that package
 * is present, it copies starting-command extras from the intent into static fields of
 * AbstractVoiceRecognitionCustomActivity and then calls the subclass's launchMainMenuActivity. If
 * it is absent, it shows an install dialog instead.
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

public abstract class AbstractVoiceRecognitionMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		ContestoService.getInstance().setLanguage(null, getActivity());
		// Launching here skips the language lookup; both branches end in the same
		// launchApplication call, passing whether the intent came from a vocal command.
		if(ContestoService.getInstance().getLanguage(getActivity()) != null && LanguageService.isLanguageDefault(ContestoService.getInstance().getLanguage(getActivity()))){
			launchApplication(AbstractVoiceRecognitionCustomActivity.getCreateFromVocal(getIntent()));
		}else{
			LanguageService.getListApplicationLanguages(new ICallbackParameter<Map<String,Language>>() {

				@Override
				public void execute(Map<String, Language> param) {
					Boolean trovato = false;
					// The first key reported as default wins, so when several qualify the choice
					// depends on the map's iteration order.
					for(String lang : param.keySet()){
						if(LanguageService.isLanguageDefault(lang)){
							ContestoService.getInstance().setLanguage(lang, getActivity());
							trovato = true;
							break;
						}
					}
					// no default language available: fall back to English
					if(!trovato){
						ContestoService.getInstance().setLanguage(Locale.ENGLISH.getLanguage(), getActivity());
					}
					launchApplication(AbstractVoiceRecognitionCustomActivity.getCreateFromVocal(getIntent()));
				}
			}, getActivity());
			
		}
	}
	
	protected void launchApplication(Boolean fromVocal){
		if(ContestoService.getInstance().getIsAppUsesVoiceRecognition(getActivity())){
			if( ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", this) ) {
				// Starting-command data are copied only when both the command and heard-token
				// extras differ from an empty string; the info extra is then parsed from JSON into
				// a list.
				if(!Util.isUguali(getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_VOCAL_COMMAND"), "") &&
						!Util.isUguali(getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_LIST_HEARD_TOKEN"), "")){
					AbstractVoiceRecognitionCustomActivity.startingVocalCommand = getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_VOCAL_COMMAND");
					AbstractVoiceRecognitionCustomActivity.startingListHeardToken = Util.getListaByStringa(getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_LIST_HEARD_TOKEN"));
					AbstractVoiceRecognitionCustomActivity.startingListInfo = new Gson().fromJson(getIntent().getStringExtra("EXTRA_OPEN_OR_INSTALL_STARTING_LIST_INFO"), ListVocalCommandDetectionMatch.class).getList();
				}
				
	            launchMainMenuActivity(fromVocal);
	        }else{
	        	// voice app missing: ask the user to install it
	        	CustomDialogImpostazioni settings = new CustomDialogImpostazioni(getString(R.string.dialog_avviso), getString(R.string.dialog_must_install_controlspeaker), getActivity());
				// The dialog can't be dismissed and offers only an OK button, so on this path
				// launchMainMenuActivity is never called.
				settings.cancelable = false;
				settings.negativeButton = false;
				settings.positiveButton = true;
		    	CustomConfirmationDialog dialog = new CustomConfirmationDialog(getActivity(), settings) {
					@Override
					public void onOk() {
						ApplicationUtil.installApp("com.speaker.controlspeaker", AbstractVoiceRecognitionMainActivity.this.getActivity());
					}
					@Override
					public void onNo() {
					}
				};
				dialog.show();
	        }
		}else{
			launchMainMenuActivity(fromVocal);
		}
	}
	
	protected abstract void launchMainMenuActivity(Boolean fromVocal);
	
	/**
	 * Returns this instance as the Activity context, which the anonymous callback and dialog use
	 * instead of a bare this.
	 */
	protected Activity getActivity(){
		return this;
	}
}
