/*
 * Serves as a launch screen with no layout: it records that the first boot is over and then routes
 * the user right away. launchMainMenuActivity sends a logged-in user to the home page. It first
 * reopens the cached Facebook session when one is active or the user signed in with Facebook.
 * Anyone who is not logged in goes to the intro activity.
 */
package com.alriza.linkjoinmarks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.talvotro.activity.AbstractGenericActivity;
import com.facebook.Session;
import com.alriza.linkjoinmarks.service.CustomContestoService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * Main activity della landing pages.
 * 
 * 
 */
public class MainActivity extends AbstractGenericActivity {

	@Override
	protected void onCreateInternal(Bundle savedInstanceState) {
		super.onCreateInternal(savedInstanceState);
		
		CustomContestoService.getInstance().setIsFirstBoot(false,getActivity());
		
		
		
		launchMainMenuActivity();
	}
	
	/**
	 * Same key-hash logging as LoginActivity, except that the package name comes from the running
	 * application.
	 */
	public void printHashKey() {
		try {
			final PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
			for (final Signature signature : info.signatures) {
				final MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				final String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d("TEMPTAGHASH", keyHash);
			}
		} catch (final PackageManager.NameNotFoundException e) {

		} catch (final NoSuchAlgorithmException e) {

		}
	}

	protected void launchMainMenuActivity() {
		if (CustomContestoService.getInstance().getIsUserLogged(getActivity())) {
			// Only a user who is not logged in with Facebook and has no active session skips the
			// cache; for example, a Facebook user after a cold start has the session reopened
			// before the home page.
			if (Session.getActiveSession() == null && !CustomContestoService.getInstance().getIsLoggedWithFacebook(getActivity())) {
				CustomActivity.callHomePageActivity(getActivity());
			} else {
				Session.openActiveSessionFromCache(getActivity());
				CustomActivity.callHomePageActivity(getActivity());
			}
		} else {
			CustomActivity.callIntroActivity(getActivity());
		}
	}


}
