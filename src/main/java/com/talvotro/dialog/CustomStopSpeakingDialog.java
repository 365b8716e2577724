/*
 * Shows a non-cancelable dialog whose stop button stops all text-to-speech, closes the dialog and
 * then runs an optional callback. A static list tracks the instances, so closeAll can close all of
 * them at once. The constructor does not show the dialog.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.service.TtsService;

import java.util.ArrayList;
import java.util.List;

public class CustomStopSpeakingDialog extends Dialog {
	/**
	 * Every instance is added on construction and kept until its stop button closes it, or closeAll
	 * dismisses them all and empties the list.
	 */
	private static List<CustomStopSpeakingDialog> listaDialog = new ArrayList<CustomStopSpeakingDialog>();
	
	public CustomStopSpeakingDialog getContextDialog() {
		return this;
	}
			
    public CustomStopSpeakingDialog(final Context context) {
    	this(context, null);
    }
    
    public CustomStopSpeakingDialog(final Context context, final ICallback onClickButtonStop) {
        super(context, R.style.cust_dialog_no_title);
        listaDialog.add(this);
        setContentView(R.layout.dialog_stop_speaking);
        View buttonStop = findViewById(R.id.button_stop);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TtsService.stopAll(getContext());
                dismiss();
                listaDialog.remove(getContextDialog());
                if (onClickButtonStop != null)
                	onClickButtonStop.execute();
            }
        });
        
        // With back disabled, the stop button and closeAll are the only ways shown here to close
        // it, and each of them removes the dialog from the list.
        setCancelable(false);
    }    
    
    public static void closeAll() {
    	for (CustomStopSpeakingDialog dialog : listaDialog)
    		try {
    			dialog.dismiss();
    		} catch (Exception ex) {
    		}
    	listaDialog.clear();
    }
}
