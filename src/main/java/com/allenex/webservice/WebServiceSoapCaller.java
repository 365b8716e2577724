/*
 * Binds the library's abstract SOAP caller to this app by returning SERVER_NAME as its server
 * name.
 */
package com.allenex.webservice;

import com.aldatec.genericlibrary.webservice.AbstractWebServiceSoapCaller;
import com.allenex.service.AlleNexConfigService;

public class WebServiceSoapCaller extends AbstractWebServiceSoapCaller {



	public WebServiceSoapCaller(String endPoint) {
		super(endPoint);
	}
 
	
	@Override
	protected String getServerName() {
		return AlleNexConfigService.SERVER_NAME;
	} 
	
}
