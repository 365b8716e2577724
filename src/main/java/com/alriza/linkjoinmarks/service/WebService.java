/*
 * Wraps the server's SOAP operations. Each method creates a caller on the configured endpoint,
 * adds parameters and invokes the named operation. Where the response is JSON, it is decoded with
 * Gson, and the returned session id is stored back into UtenteService, so the next call sends the
 * updated session. A login must therefore come first, to store the session and user ids the other
 * calls rely on. LoginException passes through unchanged, and other unexpected exceptions become
 * an ErroreChiamataException with the generic error code.
 */
package com.alriza.linkjoinmarks.service;

import android.content.Context;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.webservice.result.CodiceErrore;
import com.aldatec.genericlibrary.webservice.result.EsitoLogin;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;
import com.talvotro.util.Util;
import com.google.gson.Gson;

import java.util.List;

public class WebService {

	/**
	 * The id list is sent as one string built by Util.getStringByLista.
	 */
	public void deleteSeeLaterLink(List<String> listaId, Context context) throws ErroreChiamataException, LoginException {
		WebServiceSoapCaller ws = new WebServiceSoapCaller(Config.getWebserviceEndPoint(context), context);
		ws.addParam("listaId", Util.getStringByLista(listaId));
		ws.addParam("idSessione", UtenteService.getInstance().getServerSessionId(context));
		try {
			EsitoWebService esito = ws.webServiceInvoke("DeleteSeeLaterLink", "", context);
			// Unlike the other calls, the whole response value is stored as the new session id,
			// without JSON decoding.
			UtenteService.getInstance().setServerSessionId(esito.getValue(), context);
		} catch (LoginException lex) {
			throw lex;
		} catch (ErroreChiamataException ex) {
			throw ex;
		} catch (Exception e) {
			throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
		}

	}
	
	public EsitoSeeLaterLink getSeeLaterLink(Context context) throws ErroreChiamataException, LoginException {
		WebServiceSoapCaller ws = new WebServiceSoapCaller(Config.getWebserviceEndPoint(context), context);
		ws.addParam("idSessione", UtenteService.getInstance().getServerSessionId(context));
		try {
			EsitoWebService esito = ws.webServiceInvoke("GetSeeLaterLink", "", context);
			Gson gson = new Gson();
	        EsitoSeeLaterLink esitoSeeLaterLink = gson.fromJson(esito.getValue(), EsitoSeeLaterLink.class);
	        // The list itself is returned to the caller and is not stored.
	        UtenteService.getInstance().setServerSessionId(esitoSeeLaterLink.getIdSessioneAggiornata(), context);
			return esitoSeeLaterLink;
		} catch (LoginException lex) {
			throw lex;
		} catch (ErroreChiamataException ex) {
			throw ex;
		} catch (Exception e) {
			throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
		}
	}
	
	/**
	 * Only LoginException is rethrown as it is; an ErroreChiamataException from the call is
	 * replaced by a new generic one.
	 */
	public EsitoLogin doLoginFacebook(String accessToken, Context context) throws ErroreChiamataException, LoginException {
		WebServiceSoapCaller ws = new WebServiceSoapCaller(Config.getWebserviceEndPoint(context), context);
		ws.addParam("accessToken", accessToken);
		try {
			EsitoWebService esito = ws.webServiceInvoke("DoLoginFacebook", "", context);
			Gson gson = new Gson();
	        EsitoLogin esitoLogin = gson.fromJson(esito.getValue(), EsitoLogin.class);
	        // Marks the session as a Facebook login, then stores the session and user ids that the
	        // other calls and the per-user disclaimer key depend on.
	        CustomContestoService.getInstance().setIsLoggedWithFacebook(true,context);
	        UtenteService.getInstance().setServerSessionId(esitoLogin.getIdSessione(), context);
	        UtenteService.getInstance().setServerUserId(esitoLogin.getIdUtente(), context);
			return esitoLogin;
		} catch (LoginException lex) {
			throw lex;
		} catch (Exception e) {
			throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
		}
	}
	
	/**
	 * Same flow as doLoginFacebook, with the Facebook flag set to false; an
	 * ErroreChiamataException is likewise replaced by a generic one.
	 */
	public EsitoLogin doLogin(String user, String password, Context context) throws ErroreChiamataException, LoginException {
		WebServiceSoapCaller ws = new WebServiceSoapCaller(Config.getWebserviceEndPoint(context), context);
		ws.addParam("user", user);
		ws.addParam("password", password);
		try {
			EsitoWebService esito = ws.webServiceInvoke("DoLogin", "", context);
			Gson gson = new Gson();
	        EsitoLogin esitoLogin = gson.fromJson(esito.getValue(), EsitoLogin.class);
	        CustomContestoService.getInstance().setIsLoggedWithFacebook(false,context);
	        UtenteService.getInstance().setServerSessionId(esitoLogin.getIdSessione(), context);
	        UtenteService.getInstance().setServerUserId(esitoLogin.getIdUtente(), context);
			return esitoLogin;
		} catch (LoginException lex) {
			throw lex;
		} catch (Exception e) {
			throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
		}
	}
	
	/**
	 * Never returns false: on success it returns true, and every failure surfaces as an exception.
	 */
	public Boolean saveSeeLaterLink(String titolo,String url, Context context) throws ErroreChiamataException, LoginException {
		WebServiceSoapCaller ws = new WebServiceSoapCaller(Config.getWebserviceEndPoint(context), context);
		ws.addParam("idSessione", UtenteService.getInstance().getServerSessionId(context));
		ws.addParam("titolo", titolo);
		ws.addParam("url", url);
		try {
			EsitoWebService esito = ws.webServiceInvoke("SaveSeeLaterLink", "", context);
			Gson gson = new Gson();
			EsitoSaveSeeLaterBookmark esitoSaveSeeLaterBookmark = gson.fromJson(esito.getValue(), EsitoSaveSeeLaterBookmark.class);
			UtenteService.getInstance().setServerSessionId(esitoSaveSeeLaterBookmark.getIdSessioneAggiornata(), context);
			return true;
		} catch (LoginException lex) {
			throw lex;
		} catch (ErroreChiamataException ex) {
			throw ex;
		} catch (Exception e) {
			throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
		}
	}
	
}
