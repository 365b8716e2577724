/*
 * Builds a GET URL from baseUrl, method name and params as the HTML caller does, but parses the
 * fetched body as JSON straight into an EsitoWebService with Jackson.
 */
package com.aldatec.genericlibrary.webservice;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.aldatec.genericlibrary.webservice.result.CodiceErrore;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class WebPageJsonCaller extends AbstractWebCaller {
	
	public WebPageJsonCaller(String endPoint) {
		super(endPoint);
	}

	@Override
	public EsitoWebService webInvoke(String methodName, String aggiunteLog) throws LoginException, ErroreChiamataException, IOException, XmlPullParserException, SessionExpiredException {
		EsitoWebService contenuto;
		String estensione="";
		if(params.values().size()>0){
			// Only baseUrl is checked for an existing "?": baseUrl "host/api?x=1" with {id=5}
			// appends "&id=5" after the method name.
			if(baseUrl.contains("?")){
				estensione="&";
			}else{
				estensione="?";
			}
			for (String key : params.keySet()) {
				estensione+=getParamForUrl(key)+"&";
			}
			if(estensione.endsWith("&")){
				estensione=estensione.substring(0, estensione.length()-1);
			}
		}
		
		String url = baseUrl + methodName + estensione;
		String html = getHtml(url);
		
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Malformed JSON and the empty string getHtml returns on failure both fail to parse
			// and become a generic error.
			contenuto = mapper.readValue(html, EsitoWebService.class);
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
