/*
 * Background service that periodically asks the web service for the current app version and stores
 * it through AlleNex.setApkServerVersion. Each check runs in an AsyncTask whose onPostExecute
 * schedules the next check on mHandler, so the checks form a chain rather than a fixed timer.
 * onDestroy removes pending posts, which ends the chain.
 */
package com.allenex.activities;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.allenex.activities.utils.ExceptionUtils;
import com.allenex.core.AlleNex;
import com.allenex.webservice.AlleNexWebService;

public class AppVersionService extends Service  {

	private final Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		runCheck(true);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void runCheck(Boolean runNow) {
		// Ogni due ore controllo se ci sono aggiornamenti
		long millisecondsBetweenVersionChecks = 1000 * 60 * 60 * 2 ; // ore * 2

		
		final Runnable mRunnable = new Runnable() {
	        public void run() {
	        	@SuppressLint("NewApi")
				class AppVersionServiceAsync extends AsyncTask<Void, Void, Void>{

					@Override
					protected void onPostExecute(Void unused) {
						// Runs even when the call failed, because errors are caught in
						// doInBackground, so checks keep repeating.
						runCheck(false);
					}

					@Override
					protected Void doInBackground(Void... params) {
						try {
							AlleNex.setApkServerVersion(new AlleNexWebService().getAppVersion(getApplicationContext()), getApplicationContext());	
						} catch (ErroreChiamataException e) {
							ExceptionUtils.logCallWebServiceException(e);
						} catch (LoginException e) {
							ExceptionUtils.logLoginException(e);
						}
						return null;
					}
					
				}
				
				new AppVersionServiceAsync().execute();

	        }
		};
		
		long time = millisecondsBetweenVersionChecks;
		
		// Only the first check is brought forward: 180,000 ms (three minutes) after a start from
		// the boot receiver, otherwise 3 seconds. Clearing the flag makes later starts use 3
		// seconds.
		if (runNow) {
			if (AlleNex.isStartServiceFromBootReceiver) {
				time = 3000 * 60;
			}
			else {
				time = 3* 1000;
			}
			
			AlleNex.isStartServiceFromBootReceiver = false;
		}
		
		// Lo mando avanti dopo un certo tempo
		mHandler.postDelayed(mRunnable, time);
	}

}
