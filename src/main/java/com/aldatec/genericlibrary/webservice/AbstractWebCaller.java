/*
 * Base for HTTP callers: it holds the endpoint, a mutable map of request parameters and 20-second
 * connect and read timeouts, and subclasses implement webInvoke to turn these into one request and
 * an EsitoWebService. Callers fill params with addParam, then call webServiceInvoke, which checks
 * connectivity, delegates to webInvoke, validates the result and maps failures to
 * ErroreChiamataException codes. getHtml is the shared GET helper for subclasses, and getTag
 * supplies the log tag.
 */
package com.aldatec.genericlibrary.webservice;

import android.content.Context;
import android.util.Log;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.MancanzaSegnaleException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.aldatec.genericlibrary.util.Util;
import com.aldatec.genericlibrary.webservice.result.CodiceErrore;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractWebCaller {
	protected String baseUrl;
	/**
	 * A HashMap, so parameter order in any query string or SOAP request is not fixed.
	 */
	protected Map<String, Object> params;
	protected HttpParams httpParams;

	public AbstractWebCaller(String endPoint){
        httpParams = new BasicHttpParams();
        // Both timeouts are in milliseconds; every client built from httpParams inherits them.
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        baseUrl=endPoint;
		params = new HashMap<String, Object>();
	}
	
    public void addParam(String key, Object value){
    	// A later value replaces any earlier one for the same key.
    	if(params.containsKey(key)){
    		params.remove(key);
    	}
    	params.put(key, value);
    }
    
    /**
     * The param as "key=value" for a query string, both URL-encoded as UTF-8.
     */
    protected String getParamForUrl(String key) throws UnsupportedEncodingException {
    	// A null value becomes the text "null"; key "a b" with value 1 gives "a+b=1".
    	return URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
    }

    public void setParams(Map<String, Object> params) {
		// The map is kept by reference, so later changes by the caller show up in the next
		// request.
		this.params = params;
	}
    
    public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * Invoca il webservice
	 * @param methodName
	 * @param aggiunteLog
	 * @return
	 * @throws LoginException
	 * @throws ErroreChiamataException
	 */
    public EsitoWebService webServiceInvoke(String methodName, String aggiunteLog, Context context) throws LoginException, ErroreChiamataException{
    	EsitoWebService esito = null;
        Log.w(getTag(), "Inizio - "+methodName+" : " + aggiunteLog);
        
		//verifica online
        try {
			// Fails fast with no signal when offline, before any request is built.
			Util.checkOnline(context);
		} catch (MancanzaSegnaleException e1) {
        	throw new ErroreChiamataException(CodiceErrore.MANCANZA_SEGNALE);
		}
        
		// SessionExpiredException and LoginException extend Throwable, not Exception, so the
		// generic catch below never swallows them and each reaches its own handler.
		try {
			esito = webInvoke(methodName, aggiunteLog);
			esito.verificaRisultati(methodName);
		} catch (SessionExpiredException sex) {
			// The result of onSessionExpired is returned as if the call succeeded; with the
			// default hook that is null.
			esito = onSessionExpired();
		} catch (Exception e) {
        	Log.w("WebService", "Error when calling webservice", e);
        	e.printStackTrace();
			// Any Exception, including IO and parse errors, is reported as a generic error.
			throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
		}catch (LoginException lex){
			throw lex;
		}
        return esito;
    }
    
    /**
     * Chiamato in caso di sessione scaduta
     * @return
     */
    protected EsitoWebService onSessionExpired(){
    	return null;
    }
    
    public void addIdSessione(){
    }
    
    public abstract EsitoWebService webInvoke(String methodName, String aggiunteLog) throws LoginException, ErroreChiamataException, IOException, XmlPullParserException, SessionExpiredException;
    
    protected String getHtml(String _url){
		String mString;
		// A null or empty URL yields "" without any network access.
		if(Util.isUguali(_url, "")){
			return "";
		}
		//Creo l'oggetto Client
		HttpClient mClient = new DefaultHttpClient(httpParams);
		InputStream mInputStream = null;
		try {
	 		//Creo l'oggetto per la richiesta GET
	 		HttpGet mGet = new HttpGet(_url);
	 		//Eseguo la richiesta GET PASSANDO L'OGGETTO mGet
	 		HttpResponse mResponse = mClient.execute(mGet);
	 		//Prendo l'InputStream
	 		mInputStream = mResponse.getEntity().getContent();
	 		// readLine drops line terminators, so a body of two lines "a" and "b" comes back as
	 		// "ab".
	 		BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream));
	 		 
	 		StringBuilder returnString = new StringBuilder();
			while (( mString = reader.readLine()) != null){
				returnString.append(mString);
			}
	 		 
	 		mInputStream.close();
	 		//RITORNO IL CONTENUTO DELLA PAGINA PASSATA
	 		return returnString.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an unreachable host, returns "", the same as an empty page.
			return "";
		} finally {
			try {
				if (mInputStream != null) {
					mInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Each call builds its own client, so shutting its connection manager releases only
			// this call's connections.
			mClient.getConnectionManager().shutdown();
		}
	}

	protected abstract String getTag();
    
}
