/*
 * Adds voice-related entries to the options menu after the parent constructor has added the
 * standard ones. Both entries need voice recognition to be enabled for the context. One hands off
 * to the subclass's callVocalCommandsPopup. The other launches the control panel package, and it
 * is added only when the running app is not that package.
 */
package com.talvotro.activity.util;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.talvotro.R;
import com.talvotro.service.ContestoService;
import com.talvotro.util.Util;

public abstract class ControlSpeakerOptionsMenu extends StandardOptionsMenu {
	
	public ControlSpeakerOptionsMenu(Menu menu, final Context context) {
		super(menu, context);
		if(ContestoService.getInstance().isVoiceRecognitionEnabled(context)) {
			// Every entry uses item id 0 and order 0, so the menu keeps insertion order and the
			// parent's entries come first.
			MenuItem item = menu.add(Menu.NONE, 0, 0, context.getResources().getString(R.string.options_menu_vocal_commands));
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					ControlSpeakerOptionsMenu.this.callVocalCommandsPopup(context);
					return true;
				}
				
			});
		}

		// The package-name check stops the control panel app from offering an entry that would
		// just relaunch itself.
		if(ContestoService.getInstance().isVoiceRecognitionEnabled(context) && !Util.isUguali(context.getPackageName(), "com.speaker.controlspeaker")) {
        	
			MenuItem item2 = menu.add(Menu.NONE, 0, 0, context.getResources().getString(R.string.options_menu_control_panel));
			item2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// getLaunchIntentForPackage returns null when the package is not installed, so
					// the click does nothing but is still reported as handled.
					Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.speaker.controlspeaker");
					if(intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
					return true;
				}
			});
		}
	}
	
	protected abstract void callVocalCommandsPopup(Context context);
}
