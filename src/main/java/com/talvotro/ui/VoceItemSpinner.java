/*
 * Builds a spinner row from the voce_item_spinner layout with its main text. The subtitle view is
 * made visible and filled only when the subtitle is not empty; otherwise it keeps the layout's own
 * state.
 */
package com.talvotro.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatec.genericlibrary.util.Util;
import com.talvotro.R;

public class VoceItemSpinner extends LinearLayout {

	public VoceItemSpinner(String text, String subtitle, Context context) {
		super(context);

	      inflate(context, R.layout.voce_item_spinner, this);

	      if (!Util.isUguali(subtitle, "")) {
	    	  getTextViewSubtitle().setVisibility(View.VISIBLE);
	    	  getTextViewSubtitle().setText(subtitle);
	      }
		
	      getTextView().setText(text);
	}


	public TextView getTextView() {
		return (TextView) findViewById(R.id.text);
	}
	
	public TextView getTextViewSubtitle() {
		return (TextView) findViewById(R.id.text_subtitle);
	}
}
