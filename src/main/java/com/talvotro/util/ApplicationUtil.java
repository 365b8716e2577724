/*
 * Checks whether a package is installed by asking the PackageManager for its info, and hands
 * store-page opening to CustomDialogVoteApp.
 */
package com.talvotro.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.allenex.dialog.CustomDialogVoteApp;

public class ApplicationUtil {

	public static boolean isApplicazioneInstallata(String packageName, Context context) {
		try {
			// NameNotFoundException is the not-installed answer; flags 0 ask for no extra info.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the package's store page.
	 */
	public static void installApp(String packageName, Context context) {
		CustomDialogVoteApp.installApp(packageName, context);
	}
}
