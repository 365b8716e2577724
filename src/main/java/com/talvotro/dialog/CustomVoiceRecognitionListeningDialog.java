/*
 * Builds and immediately shows a titled listening dialog with a left icon. It lists the given
 * voice commands as rows in alternating colours, and stops speech recognition when the dialog
 * stops.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.R;
import com.talvotro.service.SpeechRecognitionService;

import java.util.List;

public class CustomVoiceRecognitionListeningDialog extends Dialog{

	public CustomVoiceRecognitionListeningDialog getContextDialog(){
		return this;
	}
	
	public CustomVoiceRecognitionListeningDialog(final Context context, final List<String> listaComandi){
		super(context, R.style.cust_dialog);
		// Window features must be requested before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setTitle(context.getString(R.string.dialog_voice_recognition));
		setContentView(R.layout.dialog_voice_recognition_listening);
		getWindow().setFeatureDrawableResource(
                Window.FEATURE_LEFT_ICON, R.drawable.ico_voice_recognition_dialog);
		
		// A null list, like an empty one, leaves the container with no rows.
		if(listaComandi != null){
			LinearLayout container = (LinearLayout) findViewById(R.id.container);
			// Starts false, so the first row gets the _2 colours, the second the _1 colours, and
			// so on.
			boolean isPari = false; 
			for (String comando : listaComandi) {
				TextView tx = new TextView(getContext());
				tx.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tx.setText(comando);
				tx.setPadding(10, 10, 10, 10);
				if(isPari){
					tx.setTextColor(context.getResources().getColor(R.color.dialog_voice_recognition_scritta_1));
					tx.setBackgroundColor(context.getResources().getColor(R.color.dialog_voice_recognition_sfondo_1));
				}else{
					tx.setTextColor(context.getResources().getColor(R.color.dialog_voice_recognition_scritta_2));
					tx.setBackgroundColor(context.getResources().getColor(R.color.dialog_voice_recognition_sfondo_2));
				}
				isPari = !isPari;
				container.addView(tx);
			}
		}
		
		show();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Any way of closing the dialog that stops it also ends recognition.
		SpeechRecognitionService.stop(getContext());
	}
}
