/*
 * Lists help commands as HTML-rendered text rows. Title entries get their own style, and command
 * rows alternate between two color pairs. The constructor builds the rows and shows the dialog.
 * Dismissing it stops all text-to-speech through TtsService, and stopping it also stops speech
 * recognition.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.R;
import com.talvotro.service.SpeechRecognitionService;
import com.talvotro.service.TtsService;
import com.talvotro.util.Util;

import java.util.List;

public class CustomHelpCommandsListDialog extends Dialog {
	public CustomHelpCommandsListDialog getContextDialog() {
		return this;
	}
	
    public CustomHelpCommandsListDialog(final Context context, final List<CustomHelpCommandsListDialogHelpCommand> listaComandi) {
        super(context, R.style.cust_dialog_no_title);
        setContentView(R.layout.dialog_help_commands_list);
        // A null list shows the dialog with no rows.
        if (listaComandi != null) {
	        final LinearLayout container = (LinearLayout) findViewById(R.id.container);
	        // This flag flips after every entry, titles included, so the striping counts titles
	        // too. For example, with a title followed by two commands, the first command gets
	        // color pair 1 and the second gets pair 2.
	        boolean pari = false;
	        for (CustomHelpCommandsListDialogHelpCommand comando : listaComandi) {
				TextView tx = new TextView(getContext());
				tx.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tx.setText(Html.fromHtml(comando.getCommand()));
				tx.setPadding(10, 10, 10, 10);
				if (!comando.getIsTitle()) {
					if (pari) {
						tx.setTextColor(context.getResources().getColor(R.color.dialog_voice_recognition_scritta_1));
						tx.setBackgroundColor(context.getResources().getColor(R.color.dialog_voice_recognition_sfondo_1));
					} else {
						tx.setTextColor(context.getResources().getColor(R.color.dialog_voice_recognition_scritta_2));
						tx.setBackgroundColor(context.getResources().getColor(R.color.dialog_voice_recognition_sfondo_2));
					}
				} else {
					tx.setTextColor(context.getResources().getColor(R.color.dialog_help_command_list_app_title));
					tx.setBackgroundColor(context.getResources().getColor(R.color.sfondo));
					// Titles get a larger text size taken from a dimension resource, plus extra
					// top padding.
					tx.setTextSize(Util.getDimensionByDimensionResourceId(R.dimen.text_medium, context));
					tx.setPadding(10, 20, 10, 10);
				}
				container.addView(tx);
				pari = !pari;
	        }
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				TtsService.stopAll(getContext());
			}
		});
        show();
    }
    
    @Override
    protected void onStop() {
    	// onStop runs when the dialog stops, separately from the dismiss listener above, so
    	// closing the dialog stops both services.
    	super.onStop();
    	SpeechRecognitionService.stop(getContext());
    }
}
