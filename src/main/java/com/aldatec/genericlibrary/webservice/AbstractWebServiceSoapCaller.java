/*
 * SOAP 1.1 caller: webInvoke adds every parameter as a property of a request named after the
 * method in the getServerName namespace, posts it with a SOAP action of namespace plus method
 * name, and wraps the response object in an EsitoWebService. The last method name and log text are
 * kept so recallMethod can repeat that call with the current parameters.
 */
package com.aldatec.genericlibrary.webservice;

import android.util.Log;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractWebServiceSoapCaller extends AbstractWebCaller {
	/**
	 * Static and non-final, so one value is shared by every instance.
	 */
	public static String TAG = "WebService";
	
	private String methodName;
	private String aggiunteLog;
	
	public AbstractWebServiceSoapCaller(String endPoint) {
		super(endPoint);
	}
	
	/**
	 * Before any webInvoke both stored fields are null.
	 */
	protected EsitoWebService recallMethod() throws LoginException, ErroreChiamataException, IOException, XmlPullParserException, SessionExpiredException{
		return webInvoke(methodName, aggiunteLog);
	}

	@Override
	public EsitoWebService webInvoke(String methodName, String aggiunteLog) throws LoginException, ErroreChiamataException, IOException, XmlPullParserException, SessionExpiredException {
		this.methodName = methodName;
		this.aggiunteLog = aggiunteLog;
        
        SoapObject request = new SoapObject(getServerName(), methodName);
        for (String key : params.keySet()) {
            request.addProperty(key, params.get(key));
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		//rimuove lo slash finale dall'endpoint
		if(baseUrl.endsWith("/")){
			// Only one trailing slash is removed, and baseUrl itself is changed for later calls.
			baseUrl= baseUrl.substring(0, baseUrl.length()-1);
		}
		HttpTransportSE ht = new HttpTransportSE(baseUrl);
		ht.debug = true;
		try{
			// Any failure of the first call triggers exactly one retry; an exception from the
			// retry propagates to the caller.
			ht.call(getSoapAction(methodName), envelope);
		}catch(Exception e){
			Log.w("TEST_CHIAMATA", "RECALL");
			ht.call(getSoapAction(methodName), envelope);
		}
		SoapObject result = (SoapObject) envelope.getResponse();
		return new EsitoWebService(methodName, result);
	}
	
	@Override
	protected String getTag() {
		return TAG;
	}
	
	private String getSoapAction(String methodName){
		// Namespace "ns/" and method "Get" give the action "ns/Get"; no separator is added.
		return getServerName()+methodName;
	}
	
	protected abstract String getServerName();
	
	
}
