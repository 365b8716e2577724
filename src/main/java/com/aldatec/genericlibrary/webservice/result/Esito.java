/*
 * Base for typed web service results. It copies the error code and error text from an
 * EsitoWebService and, only when the call succeeded, parses that response's value string as JSON
 * into the subclass type with Jackson.
 */
package com.aldatec.genericlibrary.webservice.result;

import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class Esito <T>{
	private String eccezioneErrore;
	private int codiceErrore;	
	private T contenuto;
	private String __type;
	
	public Esito(){
		
	}
	
	public String get__type() {
		return __type;
	}

	public void set__type(String __type) {
		this.__type = __type;
	}

	public String getEccezioneErrore() {
		return eccezioneErrore;
	}

	public void setEccezioneErrore(String eccezioneErrore) {
		this.eccezioneErrore = eccezioneErrore;
	}

	/**
	 * A result built with the no-argument constructor has code 0, which differs from NESSUN_ERRORE
	 * (-1), so it reports false.
	 */
	public Boolean isEsitoOk(){
		Boolean result =false;
		if(codiceErrore==CodiceErrore.NESSUN_ERRORE){
			result=true;
		}
		return result;
	}
	
	public Integer getCodiceErrore() {
		return codiceErrore;
	}

	public void setCodiceErrore(Integer codiceErrore) {
		this.codiceErrore = codiceErrore;
	}
	
	/**
	 * Any failure here, such as malformed JSON, is printed and swallowed, leaving contenuto null.
	 */
	public Esito(EsitoWebService esito, Class<T> classe) {
		try {
			ObjectMapper mapper = new ObjectMapper();

			setCodiceErrore(esito.getCodiceErrore());
			setEccezioneErrore(esito.getEccezioneErrore());	
			if(isEsitoOk()){
				contenuto=mapper.readValue(esito.getValue(), classe);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public T getContenuto() {
		return contenuto;
	}



}
