/*
 * Fills a Menu with the common entries in its constructor. These are an optional settings entry,
 * then entries that share the app, pass the app's own package name to ApplicationUtil.installApp,
 * and show a feedback dialog. Subclasses choose whether settings appears by overriding
 * getIsShowSettingsOption and supply its action through callSettingsActivity. Both overrides are
 * called from this constructor, before any subclass fields are initialized, so they must not
 * depend on those fields.
 */
package com.talvotro.activity.util;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.talvotro.R;
import com.talvotro.util.ApplicationUtil;
import com.talvotro.util.Util;
import com.allenex.core.AlleNex;

public abstract class StandardOptionsMenu {

	public StandardOptionsMenu(Menu menu, final Context context) {
		// Called during construction, so an override sees a subclass that is not yet initialized.
		if(getIsShowSettingsOption()) {
			MenuItem item0 = menu.add(Menu.NONE, 0, 0, context.getResources().getString(R.string.options_menu_settings));
			item0.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					StandardOptionsMenu.this.callSettingsActivity(context);
					// Returning true marks the click as consumed, so the menu does no further
					// dispatch for it; every listener here does the same.
					return true;
				}
			});
		}
		
		MenuItem item = menu.add(Menu.NONE, 0, 0, context.getString(R.string.options_menu_suggest_this_app));
		// The entries that follow stay in the overflow menu and never show in the action bar.
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Util.shareApplication(context);
				return true;
			}
		});
		
		item = menu.add(Menu.NONE, 0, 0, context.getString(R.string.options_menu_vote_this_app));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ApplicationUtil.installApp(context.getPackageName(), context);
				return true;
			}
		});

		item = menu.add(Menu.NONE, 0, 0, context.getString(R.string.options_menu_how_to_improve_this_app));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AlleNex.showInsertFeedDialog(context);
				return true;
			}
		});
		
	}
	
	/**
	 * Defaults to true, so the settings entry is shown unless a subclass turns it off.
	 */
	protected Boolean getIsShowSettingsOption() {
		return true;
	}
	
	protected abstract void callSettingsActivity(Context context);
}
