/*
 * Inflates the footer bar. Its voice button sets the shared recognition language to
 * LanguageService's default, then runs the hosting activity's start-recognition callback. The bar
 * collapses to zero height when ContestoService reports voice recognition disabled.
 */
package com.talvotro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talvotro.R;
import com.talvotro.activity.AbstractVoiceRecognitionCustomActivity;
import com.talvotro.service.ContestoService;
import com.talvotro.service.LanguageService;

public class Footer extends LinearLayout   {



	public Footer(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.footer, this);

		findViewById(R.id.buttonStartVoiceRecognition).setOnClickListener(
			new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The hosting context must be an AbstractVoiceRecognitionCustomActivity or the
					// cast fails. The language is set before the callback runs so that the
					// callback sees it.
					AbstractVoiceRecognitionCustomActivity.linguaggioVoiceRecognition = LanguageService.getDefault(getContext());

					((AbstractVoiceRecognitionCustomActivity) getContext()).getStartVoiceRecognitionCallback().execute();

				}
			}
		);

		if(!ContestoService.getInstance().isVoiceRecognitionEnabled(getContext())){
			findViewById(R.id.box_footer).getLayoutParams().height = 0;
		}

		
	}


}
