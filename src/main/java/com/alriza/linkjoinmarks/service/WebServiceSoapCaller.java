/*
 * App-specific SOAP caller that supplies Config.SERVER_NAME as the server name. When the session
 * expires, it logs out and opens the login screen before returning the base class result.
 */
package com.alriza.linkjoinmarks.service;

import android.content.Context;

import com.aldatec.genericlibrary.webservice.AbstractWebServiceSoapCaller;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;
import com.alriza.linkjoinmarks.CustomActivity;

public class WebServiceSoapCaller extends AbstractWebServiceSoapCaller {

	/**
	 * Kept for the logout and login-screen calls in onSessionExpired.
	 */
	private Context context;

	public WebServiceSoapCaller(String endPoint, Context context) {
		super(endPoint);
		this.context = context;
	}

	@Override
	protected String getServerName() {
		return Config.SERVER_NAME;
	}
	
	@Override
	protected EsitoWebService onSessionExpired() {
		CustomContestoService.getInstance().doLogout(context);
		// lancia l'activity di login
		CustomActivity.callLoginActivity(context);
		return super.onSessionExpired();
	}
	
	
	
}
