/*
 * Installs the crash reporter as the process-wide default uncaught exception handler when sending
 * exceptions is enabled, and logs login and web-service failures under the AlleNex tag.
 */
package com.allenex.activities.utils;

import android.content.Context;
import android.util.Log;

import com.allenex.core.AlleNex;
import com.allenex.core.AlleNexExceptionHandler;

public class ExceptionUtils {

	public static void registerGlobalExceptionCatcher(Context context) {
		if (AlleNex.getIsSendExceptionEnabled(context)) {
			final Thread.UncaughtExceptionHandler last = Thread
					.getDefaultUncaughtExceptionHandler();
			// Skipping when the current default is already an AlleNexExceptionHandler keeps
			// repeated calls from wrapping the reporter around itself and sending each crash
			// twice.
			if (!(last instanceof AlleNexExceptionHandler))
				Thread.setDefaultUncaughtExceptionHandler(new AlleNexExceptionHandler(
						last, context));
		}
	}

	public static void logLoginException(Throwable errore) {
		Log.e("AlleNex",
				"Login exception. Unable to get app informations from AlleNex webservice. Did you set correct apiId?",
				errore);
	}

	public static void logCallWebServiceException(Throwable errore) {
		Log.e("AlleNex", "Call to AlleNex webservice exception.", errore);
	}
}
