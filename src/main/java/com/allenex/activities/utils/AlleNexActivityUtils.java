/*
 * Launches AlleNexUpdateApkActivity by explicit component and sends Google Analytics click events,
 * the latter only when the allenex_use_google_analytics boolean resource is true.
 */
package com.allenex.activities.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.aldatec.allenex.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.allenex.activities.AlleNexUpdateApkActivity;

public class AlleNexActivityUtils {

	
	/**
	 * Expects an Activity, as AlleNex.init passes, because no new-task flag is set on the intent.
	 */
	public static void callUpdateApkActivity(Context context) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(context,
				AlleNexUpdateApkActivity.class);
		intent.setComponent(comp);
		context.startActivity(intent);
	}
	
	public static void sendGoogleAnalyticsEvent(String screen,String event,Context context){
		if (context.getResources().getBoolean(
				R.bool.allenex_use_google_analytics)) {
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			// For example, screen "Settings" and event "Share" give the label "Settings - Share"
			// under the app-name category.
			easyTracker.send(MapBuilder.createEvent(
					context.getString(R.string.app_name), // Event category
					"Click", // Event action
					screen + " - "+event, // Event label
					null) // Event value
					.build());
		}
	}
}
