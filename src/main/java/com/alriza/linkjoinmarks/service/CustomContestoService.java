/*
 * Keeps app-wide flags in shared preferences behind a lazily created singleton. The flags are
 * disclaimer acceptance per server user, the Facebook login flag and the first-boot flag. Login
 * state is worked out from the active Facebook session or from the server session id that
 * UtenteService stores. doLogout clears both sources, so afterwards getIsUserLogged is false.
 */
package com.alriza.linkjoinmarks.service;

import android.content.Context;

import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.talvotro.util.Util;
import com.facebook.Session;

public class CustomContestoService {

	private static CustomContestoService instance;
	
	public static Boolean backPressed = false;
	
	public static CustomContestoService getInstance() {
		if (instance == null) {
			instance = new CustomContestoService();
		}
		return instance;
	}
	
	/**
	 * The key is fixed text plus the stored server user id, so each user has a separate acceptance
	 * flag; a user never seen before reads false.
	 */
	public Boolean getIsDisclaimerAcceptedCurrentUser(Context contesto) {
		return SharedPreferencesServices.getBoolean( 
				"getIsDisclaimerAcceptedCurrentUser" + UtenteService.getInstance().getServerUserId(contesto) , false, contesto);
	}
	/**
	 * Only ever writes true; nothing here resets acceptance.
	 */
	public void setIsDisclaimerAcceptedCurrentUser(Context contesto) {
		SharedPreferencesServices.setBoolean( 
				"getIsDisclaimerAcceptedCurrentUser" + UtenteService.getInstance().getServerUserId(contesto), true, contesto.getApplicationContext());
	}
	
	
	/**
	 * Reads true until setIsLoggedWithFacebook has stored a value.
	 */
	public Boolean getIsLoggedWithFacebook(Context contesto) {
		return SharedPreferencesServices.getBoolean( 
				"getIsLoggedWithFacebook", true, contesto);
	}
	public void setIsLoggedWithFacebook(Boolean value, Context contesto) {
		SharedPreferencesServices.setBoolean( 
				"getIsLoggedWithFacebook", value, contesto.getApplicationContext());
	}
	
	/**
	 * Reads true until setIsFirstBoot(false, ...) has been stored.
	 */
	public Boolean getIsFirstBoot(Context contesto) {
		return SharedPreferencesServices.getBoolean( 
				"getIsFirstBoot", true, contesto);
	}
	public void setIsFirstBoot(Boolean value, Context contesto) {
		SharedPreferencesServices.setBoolean( 
				"getIsFirstBoot", value, contesto.getApplicationContext());
	}
	
	
	
	/**
	 * Either source is enough: a Facebook session, or a stored server session id that is not the
	 * empty string.
	 */
	public boolean getIsUserLogged(Context context) {
		boolean isUserLogged = false;
		if (Session.getActiveSession()!=null || !Util.isUguali(UtenteService.getInstance().getServerSessionId(context), "")) {
			isUserLogged = true;
		}
		return isUserLogged;
	}
	
	/**
	 * Both sources are cleared so that getIsUserLogged returns false. The server user id and the
	 * disclaimer flag are left untouched.
	 */
	public void doLogout(Context context) {
		if (Session.getActiveSession()!=null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		UtenteService.getInstance().setServerSessionId("", context);
	}
}
