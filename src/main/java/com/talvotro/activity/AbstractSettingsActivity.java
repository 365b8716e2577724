/*
 * A settings screen built on AbstractVoiceRecognitionCustomActivity. On every onResumeInternal it
 * rebuilds its layout, adds the always-on screen checkbox and then the subclass's own settings.
 * Each checkbox takes its initial state from ContestoService and writes the new value back there
 * when toggled. addAskAlwaysVocalCommand is available for subclasses to use, for example from
 * addCustomSettings.
 */
package com.talvotro.activity;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvotro.R;
import com.talvotro.service.ContestoService;
import com.talvotro.ui.VoiceMenuSettingsCheckbox;

/**
 * Activity impostazioni applicazione
 * 
 * 
 */
public abstract class AbstractSettingsActivity extends AbstractVoiceRecognitionCustomActivity {

	@Override
	protected void onResumeInternal() {
		// Rebuilding on each resume makes the checkboxes show the values currently stored in
		// ContestoService.
		this.refreshScreen();
	}

	protected void refreshScreen() {
		// Setting the content view again replaces the whole screen, so settings added on earlier
		// resumes are not duplicated.
		this.setContentView(R.layout.activity_impostazioni);
		this.setTitle(this.getString(R.string.activity_impostazioni_title));
		LinearLayout container = (LinearLayout) this.findViewById(R.id.container);

		// The screen-always-on item is always placed before the subclass's settings.
		this.addScreenAlwaysOn(container);
		this.addCustomSettings(container);
	}

	protected abstract void addCustomSettings(ViewGroup container);

	/**
	 * Aggiunge l'impostazione di tenere lo schermo sempre acceso
	 * 
	 * @param container
	 */
	protected void addScreenAlwaysOn(ViewGroup container) {
		// Overriding setChecked saves each change to ContestoService right away.
		VoiceMenuSettingsCheckbox voce = new VoiceMenuSettingsCheckbox(this, this.getString(R.string.activity_impostazioni_schermo_sempre_acceso),
				ContestoService.getInstance().getSchermoSempreAcceso(this)) {
			@Override
			protected void setChecked(Boolean checked) {
				ContestoService.getInstance().setSchermoSempreAccesso(checked, AbstractSettingsActivity.this.getActivity());
			}
		};
		container.addView(voce);
	}

	/**
	 * Aggiunge l'impostazione se chiedere il vocal command in caso di errore
	 * 
	 * @param container
	 */
	protected void addAskAlwaysVocalCommand(ViewGroup container) {
		// This works like addScreenAlwaysOn, but for the setting that asks for the vocal command
		// again when nothing is heard.
		VoiceMenuSettingsCheckbox voce = new VoiceMenuSettingsCheckbox(this,
				this.getString(R.string.activity_impostazioni_richiedi_vocal_command_se_non_sente), ContestoService.getInstance().getRichiediVocalCommandSeNonSente(this)) {
			@Override
			protected void setChecked(Boolean checked) {
				ContestoService.getInstance().setRichiediVocalCommandSeNonSente(checked, AbstractSettingsActivity.this.getActivity());
			}
		};
		container.addView(voce);
	}

}
