/*
 * Fetches a page by GET at baseUrl plus method name plus an optional query string built from
 * params, and returns its text as the content of a successful EsitoWebService.
 */
package com.aldatec.genericlibrary.webservice;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.aldatec.genericlibrary.webservice.result.CodiceErrore;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class WebPageHtmlCaller extends AbstractWebCaller {
	
	public WebPageHtmlCaller(String endPoint) {
		super(endPoint);
	}

	@Override
	public EsitoWebService webInvoke(String methodName, String aggiunteLog) throws LoginException, ErroreChiamataException, IOException, XmlPullParserException, SessionExpiredException {
		EsitoWebService contenuto;
		String estensione="";
		// Non-empty params give "?k=v&..."; baseUrl "host/", method "page" and {id=5} give
		// "host/page?id=5".
		if(params.values().size()>0){
			estensione="?";
			for (String key : params.keySet()) {
				estensione+=getParamForUrl(key)+"&";
			}
			if(estensione.endsWith("&")){
				estensione=estensione.substring(0, estensione.length()-1);
			}
		}
		
		String url = baseUrl + methodName + estensione;
		// A failed fetch returns "", so the result is still marked successful, with empty content.
		String html = getHtml(url);
		try {
			contenuto = new EsitoWebService(methodName, CodiceErrore.NESSUN_ERRORE, true, html);
		} catch (Exception e) {
			throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
		}
		return contenuto;
	}

	@Override
	protected String getTag() {
		return "WebPage";
	}
	
}
