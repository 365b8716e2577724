/*
 * Login result. Its JSON content is parsed into another EsitoLogin, and the session id, nickname
 * and user id are copied from it onto this object.
 */
package com.aldatec.genericlibrary.webservice.result;

public class EsitoLogin extends Esito<EsitoLogin>{
	private String idSessione;
	private String nickname;
	private String idUtente;
	
	/**
	 * On a failed call getContenuto() is null, so the copy throws; the exception is caught and
	 * printed, and all three fields stay null.
	 */
	public EsitoLogin(EsitoWebService esito) {	
		super(esito,EsitoLogin.class);
		try{
			setIdSessione(getContenuto().getIdSessione());
			setNickname(getContenuto().getNickname());
			setIdUtente(getContenuto().getIdUtente());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public EsitoLogin() {
		super();
	}

	public String getIdUtente() {
		return idUtente;
	}

	public void setIdUtente(String idUtente) {
		this.idUtente = idUtente;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIdSessione() {
		return idSessione;
	}

	public void setIdSessione(String idSessione) {
		this.idSessione = idSessione;
	}
	
	

}
