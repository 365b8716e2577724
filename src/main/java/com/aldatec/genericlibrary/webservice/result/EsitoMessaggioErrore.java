/*
 * Result that carries only the base error code and error text, with no extra fields.
 */
package com.aldatec.genericlibrary.webservice.result;

public class EsitoMessaggioErrore extends Esito<EsitoMessaggioErrore>{
	

	
	public EsitoMessaggioErrore(EsitoWebService esito) {	
		super(esito,EsitoMessaggioErrore.class);
		
	}
	public EsitoMessaggioErrore() {
		super();	
		
	}
}
