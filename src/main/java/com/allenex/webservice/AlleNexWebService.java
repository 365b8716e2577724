/*
 * Wraps the app-info SOAP service with one method per remote operation. Each call builds a fresh
 * WebServiceSoapCaller on WEBSERVICE_APP_INFO_URL, adds the appId and any other named parameters,
 * invokes the operation and, for queries, returns the result value. Exception and feedback reports
 * carry a device and version prefix from getLogPrefix. Those reports log and swallow
 * LoginException, while the query methods pass it on to the caller.
 */
package com.allenex.webservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.util.Util;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;
import com.allenex.activities.utils.ExceptionUtils;
import com.allenex.core.AlleNex;
import com.allenex.service.AlleNexConfigService;

public class AlleNexWebService {

	/**
	 * Builds the text from manufacturer, model, SDK level and package name, then the version code;
	 * if the package lookup fails, the App info part is left out. Example: "Device info : M - X1 -
	 * 23 - com.app", two line breaks, then "App info : 42 - ".
	 */
	private String getLogPrefix(Context context){
		String log = "";
		log += "Device info : "+android.os.Build.MANUFACTURER+" - "+android.os.Build.MODEL+" - "+android.os.Build.VERSION.SDK_INT+" - "+context.getPackageName()+"\n\n";
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionCode = pInfo.versionCode+"";
			log += "App info : "+versionCode; 
		} catch (PackageManager.NameNotFoundException e) {
			//faccio nulla
		}
		return log +" - ";
	}
	
	/**
	 * ErroreChiamataException propagates to the caller, while a LoginException is only logged and
	 * the method returns normally.
	 */
	public void sendException(String appId, String eccezione, Context context) throws ErroreChiamataException{
		WebServiceSoapCaller ws = new WebServiceSoapCaller(AlleNexConfigService.WEBSERVICE_APP_INFO_URL);
		ws.addParam("appId", appId);
		ws.addParam("eccezione", getLogPrefix(context)+eccezione);
		try {
			ws.webServiceInvoke("SendException", "", context);
		} catch (LoginException lex) {
			ExceptionUtils.logLoginException(lex);
		}
	}
	
	public void sendFeedback(String appId, String feedback, Context context) throws ErroreChiamataException{
		// Nothing is sent when Util.isUguali finds the feedback equal to the empty string, and the
		// method still returns normally.
		if(!Util.isUguali(feedback, "")) {
			WebServiceSoapCaller ws = new WebServiceSoapCaller(AlleNexConfigService.WEBSERVICE_APP_INFO_URL);
			ws.addParam("appId", appId);
			ws.addParam("feedback", getLogPrefix(context)+feedback);
			try {
				ws.webServiceInvoke("SendFeedback", "", context);
			} catch (LoginException lex) {
				ExceptionUtils.logLoginException(lex);
			}
		}
	}
	public String getAppVersion(Context context) throws ErroreChiamataException, LoginException{
		WebServiceSoapCaller ws = new WebServiceSoapCaller(AlleNexConfigService.WEBSERVICE_APP_INFO_URL);
		ws.addParam("appId", AlleNex.getAppId(context));
		EsitoWebService esito = ws.webServiceInvoke("GetAppVersion", "", context);
		return esito.getValue();
	}
	
	public String getUpdateDescription(Context context) throws ErroreChiamataException, LoginException{
		WebServiceSoapCaller ws = new WebServiceSoapCaller(AlleNexConfigService.WEBSERVICE_APP_INFO_URL);
		ws.addParam("appId", AlleNex.getAppId(context));
		try {
			// If the package lookup fails, the appVersion parameter is left out and the call is
			// still made.
			ws.addParam("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		EsitoWebService esito = ws.webServiceInvoke("GetUpdateDescription", "", context);
		return esito.getValue();
	}
	 
	public String getApkMd5(Context context) throws ErroreChiamataException, LoginException{
		WebServiceSoapCaller ws = new WebServiceSoapCaller(AlleNexConfigService.WEBSERVICE_APP_INFO_URL);
		ws.addParam("appId", AlleNex.getAppId(context));
		EsitoWebService esito = ws.webServiceInvoke("GetAppMd5", "", context);
		return esito.getValue();
	}
	
	public Double getDimensioneApk(Context context) throws ErroreChiamataException, LoginException {
		WebServiceSoapCaller ws = new WebServiceSoapCaller(AlleNexConfigService.WEBSERVICE_APP_INFO_URL);
		ws.addParam("appId", AlleNex.getAppId(context));
		EsitoWebService esito = ws.webServiceInvoke("GetDimensioneApp", "", context);
		// Double.parseDouble throws NumberFormatException for a non-numeric value and
		// NullPointerException for null.
		return Double.parseDouble(esito.getValue());
	}

}
