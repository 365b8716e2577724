/*
 * Static helpers: a lenient string comparison, the app's version code, and a connectivity check
 * that throws when offline.
 */
package com.aldatec.genericlibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.aldatec.genericlibrary.exception.MancanzaSegnaleException;

public class Util {

	public static boolean isUguali(String stringa1, String stringa2){
		// null counts as empty and the comparison ignores surrounding spaces and case:
		// isUguali(null, "  ") and isUguali(" Abc", "abc") are both true.
		if(stringa1 == null){
			stringa1 = "";
		}
		if(stringa2 == null){
			stringa2 = "";
		}
		stringa1 = stringa1.trim();
		stringa2 = stringa2.trim();
		return stringa1.toLowerCase().equals(stringa2.toLowerCase());
	}
	
	public static int getCurrentVersion(Context context){
		PackageInfo pInfo;
		// Stays 0 when the package lookup fails.
		int currentVersion = 0;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			currentVersion = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}
	
	/**
	 * Verifica che l'applicazione sia online
	 * @throws MancanzaSegnaleException
	 */
	public static void checkOnline(Context context) throws MancanzaSegnaleException{
		ConnectivityManager cm =
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		Boolean esito = false;
		try {
			// getActiveNetworkInfo returns null when there is no active network; the resulting
			// NullPointerException is caught, esito stays false and the method throws.
			esito = cm.getActiveNetworkInfo().isConnected();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(!esito){
			throw new MancanzaSegnaleException();
		}
	}
}
