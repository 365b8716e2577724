/*
 * Result that exposes the parsed content's value as a string.
 */
package com.aldatec.genericlibrary.webservice.result;

public class EsitoString extends Esito<EsitoString>{
	
	private String value;
	
	public EsitoString(EsitoWebService esito) {
		super(esito,EsitoString.class);
		// On a failed call the content is null and the exception is silently ignored, leaving
		// value null.
		try{
			setValue(getContenuto().getValue());

		} catch (Exception e){
			
		}
	}

	public EsitoString() {
		super();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
