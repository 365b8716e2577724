/*
 * Registration result holding only the base code, error text and parsed content.
 */
package com.aldatec.genericlibrary.webservice.result;

public class EsitoRegistrazione extends Esito<EsitoRegistrazione>{
	
	public EsitoRegistrazione(EsitoWebService esito) { 
		super(esito,EsitoRegistrazione.class);
	
	}
	
	public EsitoRegistrazione() {
		super();
	}
	
}
