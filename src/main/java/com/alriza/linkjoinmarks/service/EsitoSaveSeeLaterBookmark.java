/*
 * Result of the save-bookmark web call, carrying the rotated session id that WebService writes
 * back to UtenteService.
 */
package com.alriza.linkjoinmarks.service;

import com.aldatec.genericlibrary.webservice.result.Esito;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;

public class EsitoSaveSeeLaterBookmark extends Esito<EsitoSaveSeeLaterBookmark> {

	private String idSessioneAggiornata;

	/**
	 * Any exception while reading the content is printed and leaves idSessioneAggiornata null.
	 */
	public EsitoSaveSeeLaterBookmark(EsitoWebService esitoWebService) {
		super(esitoWebService, EsitoSaveSeeLaterBookmark.class);
		try {
			idSessioneAggiornata = this.getContenuto().getIdSessioneAggiornata();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Used when WebService deserializes the response with Gson, which fills the field from the
	 * JSON.
	 */
	public EsitoSaveSeeLaterBookmark() {
		super();
	}

	public String getIdSessioneAggiornata() {
		return idSessioneAggiornata;
	}

	public void setIdSessioneAggiornata(String idSessioneAggiornata) {
		this.idSessioneAggiornata = idSessioneAggiornata;
	}

	
}
