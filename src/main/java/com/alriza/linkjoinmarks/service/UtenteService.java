/*
 * Lazily created singleton storing the server session id and server user id in shared preferences,
 * both reading as the empty string when unset. WebService rewrites the session id after each call,
 * and doLogout sets it to empty.
 */
package com.alriza.linkjoinmarks.service;

import android.content.Context;

import com.aldatec.genericlibrary.service.SharedPreferencesServices;

public class UtenteService {

	private static UtenteService instance;
	
	public static UtenteService getInstance() {
		if (instance == null) {
			instance = new UtenteService();
		}
		return instance;
	}
	
	public String getServerSessionId(Context contesto) {
		return SharedPreferencesServices.getString( 
				"getServerSessionId", "", contesto);
	}
	public void setServerSessionId(String serverSessionId, Context contesto) {
		SharedPreferencesServices.setString( 
				"getServerSessionId", serverSessionId, contesto);
	}
	
	
	public String getServerUserId(Context contesto) {
		return SharedPreferencesServices.getString( 
				"getServerUserId", "", contesto);
	}
	public void setServerUserId(String serverUserId, Context contesto) {
		SharedPreferencesServices.setString( 
				"getServerUserId", serverUserId, contesto);
	}
	
	
	
}
