/*
 * Raw web service response. It flattens the top-level properties of a SoapObject into
 * EsitoChiaveValore entries, reads the error code, error text and value from them, and turns
 * failure codes into exceptions. Typed Esito subclasses are then built from it.
 */
package com.aldatec.genericlibrary.webservice.result;

import android.util.Log;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.aldatec.genericlibrary.webservice.AbstractWebServiceSoapCaller;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class EsitoWebService {
	private List<EsitoChiaveValore> lista;

	private int codiceErrore;
	private String value;
	private String eccezioneErrore;
	private String __type;

	public EsitoWebService(){
		
	}
	/**
	 * Sets only the code and value. lista stays null, so getInfoById cannot be used on such an
	 * object.
	 */
	public EsitoWebService(String nome, int codiceErrore, Boolean loginOk,String value) {
		this.codiceErrore=codiceErrore;
		this.value=value;
	}

	/**
	 * The list must be built before the lookups. The response must contain codiceErrore and
	 * eccezioneErrore entries, or getInfoById returns null and the call throws
	 * NullPointerException.
	 */
	public EsitoWebService(String nomePagina,SoapObject resultRequestSoap) throws LoginException, SessionExpiredException, ErroreChiamataException {
		creaListaChiaveValore(resultRequestSoap);
		
		this.codiceErrore = getInfoById("codiceErrore").asInteger();
		this.eccezioneErrore = getInfoById("eccezioneErrore").asString();
		verificaRisultati(nomePagina);
	
	}
	public void verificaRisultati(String nomePagina) throws SessionExpiredException, LoginException, ErroreChiamataException{

		// The log line ends in true only for code -1.
		Log.w(AbstractWebServiceSoapCaller.TAG,"Fine - "+nomePagina+" : "+ (this.codiceErrore==CodiceErrore.NESSUN_ERRORE));				

		// A missing value entry throws here and the exception is swallowed, leaving value
		// unchanged.
		try{
			this.value=getInfoById("value").asString();			
		}catch (Exception e) {

		}
		// Checks go from specific to general: session expired, then bad credentials, and any other
		// failure code is rethrown with its code.
		if(this.codiceErrore==CodiceErrore.SESSIONE_SCADUTA){
			throw new SessionExpiredException();
		}

		if (this.codiceErrore==CodiceErrore.CREDENZIALI_ERRATE){
			throw new LoginException();
		}

		// For example, code 5 raises ErroreChiamataException(5), while code -1 returns normally.
		if (this.codiceErrore!=CodiceErrore.NESSUN_ERRORE){
			throw new ErroreChiamataException(this.codiceErrore);
		}

	}

	/**
	 * Linear search that returns the first entry with that key, or null when the key is absent.
	 */
	public EsitoChiaveValore getInfoById(String id){
		for (EsitoChiaveValore esch :lista){
			if(esch.getKey().equals(id)){
				return esch;
			}
		}
		return null;

	}

	private void creaListaChiaveValore(SoapObject resultRequestSoap) {
		lista = new ArrayList<EsitoChiaveValore>();
		for (int i=0;i<resultRequestSoap.getPropertyCount();i++){
			
			EsitoChiaveValore nuovaEsch=new EsitoChiaveValore(i,resultRequestSoap);
			lista.add(nuovaEsch);
		}

	}

	public String getEccezioneErrore() {
		return eccezioneErrore;
	}

	public void setEccezioneErrore(String eccezioneErrore) {
		this.eccezioneErrore = eccezioneErrore;
	}

	public int getCodiceErrore() {
		return codiceErrore;
	}

	public void setCodiceErrore(int codiceErrore) {
		this.codiceErrore = codiceErrore;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String get__type() {
		return __type;
	}

	public void set__type(String __type) {
		this.__type = __type;
	}


}
