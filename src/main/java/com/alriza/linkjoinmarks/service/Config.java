/*
 * Builds web service addresses by appending the service path to a base site read from a string
 * resource.
 */
package com.alriza.linkjoinmarks.service;

import android.content.Context;

import com.alriza.linkjoinmarks.R;

public class Config {

	/**
	 * Returned as the server name by WebServiceSoapCaller, separately from the resource-based base
	 * site.
	 */
	public static String SERVER_NAME = "http://linkservice.example/webservices/";

	public static String getWebserviceEndPoint(Context context) {
		return getBaseSite(context)+"Service1.asmx/";
	}
	
	public static String getBaseSite(Context context) {
		return context.getString(R.string.webservice_endpoint);
	}
	
}
