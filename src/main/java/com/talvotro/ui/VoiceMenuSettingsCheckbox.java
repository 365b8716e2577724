/*
 * Builds a settings row from the voice_menu_settings_checkbox layout: a label, an optional
 * subtitle, and a checkbox that starts at the given value. Each click on the checkbox passes its
 * new state to the subclass's setChecked. Setting the initial value does not call setChecked.
 */
package com.talvotro.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatec.genericlibrary.util.Util;
import com.talvotro.R;

public abstract class VoiceMenuSettingsCheckbox extends LinearLayout {

	public VoiceMenuSettingsCheckbox(Context context,String testo, Boolean defaultValue) {
		super(context);

		inflate(getContext(), R.layout.voice_menu_settings_checkbox, this);

		setTextTextView(testo);

            // defaultValue is unboxed here, so it must be non-null. The listener is attached
            // afterwards, so this first value never reaches setChecked.
            getCheckbox().setChecked(defaultValue);
            
            
            // This is a click listener, not a checked-change listener, so calls to
            // getCheckbox().setChecked from code do not reach the subclass.
            getCheckbox().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    setChecked(getCheckbox().isChecked()); 
                    
                }
            });

        
	}
	
	protected abstract void setChecked(Boolean isChecked);

	public void setTextTextView(String s) {
		getTextView().setText(s);
	}

	public TextView getTextView() {
		return (TextView) findViewById(R.id.text);
	}
	
	public CheckBox getCheckbox() {
		return (CheckBox) findViewById(R.id.checkBox);
	}
	
	
	
	
	/**
	 * Text equal to the empty string hides the subtitle but is still stored; any other text shows
	 * it.
	 */
	public void setTextSubtitle(String text) {
		if (!Util.isUguali(text, "")) {
			getTextViewTextSubtitle().setVisibility(View.VISIBLE);
			getTextViewTextSubtitle().setText(text);
		} else {
			getTextViewTextSubtitle().setVisibility(View.GONE);
			getTextViewTextSubtitle().setText(text);
		}
	}
	
	public TextView getTextViewTextSubtitle() {
		return (TextView) findViewById(R.id.text_subtitle);
	}

	 
	
	
	
}
