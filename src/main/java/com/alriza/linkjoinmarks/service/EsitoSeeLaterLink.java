/*
 * Serializable result of the see-later list call. It holds the saved links and the rotated session
 * id. It is filled either from an EsitoWebService by the base class or by Gson in
 * WebService.getSeeLaterLink.
 */
package com.alriza.linkjoinmarks.service;

import com.aldatec.genericlibrary.webservice.result.Esito;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;

import java.io.Serializable;
import java.util.List;

public class EsitoSeeLaterLink extends Esito<EsitoSeeLaterLink> implements Serializable {

	/**
	 * Keep this constant for as long as serialized instances must stay readable.
	 */
	private static final long serialVersionUID = -1384291134483908547L;


	private String idSessioneAggiornata;
	private List<SeeLaterLink> lista;

	/**
	 * The id is read first, so if that read throws, lista stays null as well. The exception is
	 * only printed.
	 */
	public EsitoSeeLaterLink(EsitoWebService esitoWebService) {
		super(esitoWebService, EsitoSeeLaterLink.class);
		try {
			idSessioneAggiornata = this.getContenuto().getIdSessioneAggiornata();
			lista = this.getContenuto().getLista();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Empty constructor for deserialization; both fields stay null until they are set.
	 */
	public EsitoSeeLaterLink() {
		super();
	}

	
	public String getIdSessioneAggiornata() {
		return idSessioneAggiornata;
	}

	public void setIdSessioneAggiornata(String idSessioneAggiornata) {
		this.idSessioneAggiornata = idSessioneAggiornata;
	}

	public List<SeeLaterLink> getLista() {
		return lista;
	}

	public void setLista(List<SeeLaterLink> lista) {
		this.lista = lista;
	}



}
