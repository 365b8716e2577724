/*
 * Static entry point and settings store for the library. init wires the crash reporter and, when
 * update checks are enabled, starts AppVersionService and redirects to the update screen if the
 * stored server version differs from the installed versionCode. Feature switches come from boolean
 * resources, while the server version, rating flag, vote counter and installation time persist
 * through SharedPreferencesServices under fixed keys that each getter and setter pair must share.
 */
package com.allenex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.aldatec.genericlibrary.util.Util;
import com.aldatec.allenex.R;
import com.allenex.activities.AppVersionService;
import com.allenex.activities.utils.ExceptionUtils;
import com.allenex.activities.utils.AlleNexActivityUtils;
import com.allenex.dialog.CustomDialogInsertFeed;
import com.allenex.dialog.CustomDialogVoteApp;

public class AlleNex {
	public static boolean isStartServiceFromBootReceiver=false;
	/**
	 * Appended to the rating, vote-count and installation-time keys; the server-version key does
	 * not use it.
	 */
	private static String mockSuffix="";

	public static void init(Activity context){
		Log.w("AlleNex", "Init");
		String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		// Registration uses the application context, which outlives this activity, and is skipped
		// when the device's ANDROID_ID equals the literal.
		if (getIsSendExceptionEnabled(context)
				&& !Util.isUguali(androidId,"644b3f8807ba6433"))
			ExceptionUtils.registerGlobalExceptionCatcher(context
					.getApplicationContext());
		if (getIsAppUpdateEnabled(context)){
				// startService returns before the service runs, so getIsApkToUpdate below sees
				// only the server version already stored in preferences.
				context.startService(new Intent(context, AppVersionService.class));
				Log.w("AlleNex","IsApkToUpdate " + getIsApkToUpdate(context));
				if(getIsApkToUpdate(context)){
					Log.w("AlleNex","IsApkToUpdate");
					AlleNexActivityUtils.callUpdateApkActivity(context);
					// Finishing the caller removes it from the back stack, so leaving the update
					// screen does not return to it.
					context.finish();
				}
		}
	}
	
	public static void showInsertFeedDialog(Context context){
		new CustomDialogInsertFeed(context).show();
	}
	
	public static void showVoteAppDialog(Context context) {
		CustomDialogVoteApp.showIfNeeded(context);
	}
	
	public static String getAppId(Context context){
		return context.getString(R.string.allenex_app_id);
	}
	
	public static boolean getIsAppUpdateEnabled(Context context) {
		return context.getResources().getBoolean(
				R.bool.allenex_enable_update_check);
	}
	
	public static boolean getIsSendExceptionEnabled(Context context) {
		return context.getResources().getBoolean(
				R.bool.allenex_enable_send_exceptions);
	}
	
	public static boolean getIsStartUpdateCheckOnBoot(Context context) {
		return context.getResources().getBoolean(
				R.bool.allenex_enable_start_update_check_on_boot);
	}
	
	
	/**
	 * True whenever Util.isUguali says the stored server version and the installed versionCode
	 * differ, so a lower server version also counts. With nothing stored, the default is the
	 * installed versionCode itself, giving false; stored "12" against installed 12 gives false,
	 * stored "13" gives true. Any exception, such as a failed package lookup, also gives false.
	 */
	public static Boolean getIsApkToUpdate(Context context){
		Boolean isApkToUpdate;
		try{
			String vAppFromServer= SharedPreferencesServices.getString("speed_beta_setApkServerVersion", new Integer(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode).toString(), context);
			String vAppCorrente=new Integer(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode).toString();
			Log.w("AlleNex","Server version : " + vAppFromServer);
			Log.w("AlleNex","Client version : " + vAppCorrente);
			if(Util.isUguali(vAppFromServer, vAppCorrente)){
				isApkToUpdate=false;
			}else{
				isApkToUpdate=true;
			}
        }catch(Exception e){
        	isApkToUpdate=false;	
        }
		return isApkToUpdate;
	}
	
	/**
	 * Writes the key read by getIsApkToUpdate; the value must be a decimal versionCode to compare
	 * equal.
	 */
	public static void setApkServerVersion(String serverVersion,Context context){
		Log.w("AlleNex","setIsApkToUpdate "+serverVersion);
		SharedPreferencesServices.setString("speed_beta_setApkServerVersion", serverVersion,context);
	}
		
	public static Boolean getIsAlreadyRated(Context context){
		return SharedPreferencesServices.getBoolean("allenex_getIsAlreadyRated" + mockSuffix, false,context);
	}
	
	public static void setIsAlreadyRated(Boolean alreadyRated,Context context){
		SharedPreferencesServices.setBoolean("allenex_getIsAlreadyRated" + mockSuffix, alreadyRated,context);
	}
	
	public static int getNumberAskForVote(Context context){
		return SharedPreferencesServices.getInt("allenex_getNumberAskForVote" + mockSuffix, 0,context);
	}
	
	public static void addNumberAskForVote(Context context){
		// Read-then-write increment starting from 0 when unset, so the first call stores 1.
		SharedPreferencesServices.setInt("allenex_getNumberAskForVote" + mockSuffix, AlleNex.getNumberAskForVote(context) + 1,context);
	}
	
	public static long getInstallationTime(Context context){
		// Returns 0 while no installation time has been stored.
		return SharedPreferencesServices.getLong("allenex_getInstallationTime" + mockSuffix, 0L,context);
	}
	
	public static void setInstallationTime(long installationTime,Context context){
		SharedPreferencesServices.setLong("allenex_getInstallationTime" + mockSuffix, installationTime,context);
	}
}
