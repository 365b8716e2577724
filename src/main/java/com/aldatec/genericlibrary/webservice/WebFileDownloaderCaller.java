/*
 * Posts to baseUrl plus the method name and streams the response body into a file, optionally
 * uploading a file or stream as the request body. webInvoke wraps writeFileFromUrl, which builds
 * the POST, adds the headers from addHeader, checks the status, copies requested response headers
 * into headerRichiesti and writes the body. The upload source must be set before webInvoke, since
 * it decides where params go and what the body holds.
 */
package com.aldatec.genericlibrary.webservice;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.aldatec.genericlibrary.webservice.result.CodiceErrore;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

/***
 * Permette di scaricare file da una pagina
 *
 */
@Deprecated
public class WebFileDownloaderCaller extends AbstractWebCaller{
	
	/**
	 * Target for the response body; null when built without a file, in which case the body is not
	 * read.
	 */
	private File fileToWriteTo;
	private File fileToSendToServer;
	private InputStream inputStreamToSendToServer;
	/**
	 * Request headers from addHeader; a repeated key replaces the earlier value.
	 */
	private Map<String, String> header = new HashMap<String, String>();
	/**
	 * Keys name the response headers to capture; writeFileFromUrl overwrites each value, so the
	 * caller reads them back from its own map, which must not be null.
	 */
	private Map<String, String> headerRichiesti;
	
	public WebFileDownloaderCaller(String endPoint, File f, Map<String, String> headerRichiesti) {
		super(endPoint);
		fileToWriteTo = f;
		this.headerRichiesti = headerRichiesti;
	}
	
	public WebFileDownloaderCaller(String endPoint, Map<String, String> headerRichiesti) {
		super(endPoint);
		this.headerRichiesti = headerRichiesti;
	}

	@Override
	public EsitoWebService webInvoke(String methodName, String aggiunteLog) throws LoginException, ErroreChiamataException, IOException, XmlPullParserException, SessionExpiredException {
		EsitoWebService contenuto;
		// No separator is inserted: baseUrl "host/" with method "file" gives "host/file".
		String url = baseUrl + methodName;
		try {
			writeFileFromUrl(url, fileToWriteTo, headerRichiesti);
			// Success carries empty content and the no-error code.
			contenuto = new EsitoWebService(methodName, CodiceErrore.NESSUN_ERRORE, true, "");
		} catch (SessionExpiredException sex) {
			// Rethrown as is, so an HTTP 403 stays distinct from other failures, which all become
			// a generic error.
			throw sex;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
		}
		return contenuto;
	}

	@Override
	protected String getTag() {
		return "WebPage";
	}
	
	public void addHeader(String key, String value){
		header.put(key, value);
	}

	public void writeFileFromUrl(String _url, File f, Map<String, String> headerRichiesti) throws Exception, SessionExpiredException{
		//Creo l'oggetto Client
		HttpClient mClient = new DefaultHttpClient(httpParams);
		String parametriUrl = "";
		
		// With an upload the parameters move to the query string, so {a=1} gives "?a=1"; with no
		// parameters the URL ends in a bare "?".
		if(fileToSendToServer != null || inputStreamToSendToServer != null){
			parametriUrl="?";
			for (String key : params.keySet()) {
				parametriUrl+=getParamForUrl(key)+"&";
			}
			if(parametriUrl.endsWith("&")){
				parametriUrl = parametriUrl.substring(0, parametriUrl.length()-1);
			}
		}
		HttpPost mPost = new HttpPost(_url+parametriUrl);
		
		for (String key : header.keySet()) {
			mPost.addHeader(key, header.get(key));
		}
		if(fileToSendToServer != null || inputStreamToSendToServer != null){
			InputStreamEntity reqEntity = null;
			// A file takes precedence when both a file and a stream are set; length -1 marks the
			// size as unknown, hence chunked sending.
			if(fileToSendToServer!=null){
				reqEntity = new InputStreamEntity(new FileInputStream(fileToSendToServer), -1);
			}else{
				reqEntity = new InputStreamEntity(inputStreamToSendToServer, -1);
			}
			reqEntity.setContentType("binary/octet-stream");
			reqEntity.setChunked(true); // Send in multiple parts if needed
			mPost.setEntity(reqEntity);
		}else{
			// Without an upload the parameters go in a form-encoded body.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (String key : params.keySet()) {
				nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
			}
			mPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		}
		InputStream mInputStream = null;
		FileOutputStream fout = null;
		try{
			//Eseguo la richiesta POST PASSANDO L'OGGETTO mPost
			HttpResponse mResponse = mClient.execute(mPost);
			//Prendo l'InputStream
			if(mResponse.getStatusLine().getStatusCode() != 200){
				if(mResponse.getStatusLine().getStatusCode() == 403){
					throw new SessionExpiredException();
				}
				throw new ErroreChiamataException(CodiceErrore.ERRORE_GENERICO);
			}
			
			for (String key : headerRichiesti.keySet()) {
				// A requested header missing from the response gives an empty array, so [0] throws
				// and webInvoke reports a generic error.
				String valore = mResponse.getHeaders(key)[0].getValue();
				headerRichiesti.put(key, valore);
			}
			mInputStream = mResponse.getEntity().getContent();
			long filesize = 0;
			
			byte[] buffer = new byte[1024];
			int readedBytes;
			if(f!=null){
				if(!f.exists()){
					f.createNewFile();
				}
				// An existing file is truncated, not appended to.
				fout = new FileOutputStream(f, false);
		        while ((readedBytes = mInputStream.read(buffer)) != -1) {
		            filesize += readedBytes;
		            fout.write(buffer, 0, readedBytes);
		        }
			}
		}finally{
			if(fout!=null){
		        fout.flush();
		        fout.close();
			}
			if(mInputStream!=null){
		        mInputStream.close();
			}
			// Closes the FileInputStream opened for the upload; a caller-supplied stream is left
			// for the caller to close.
			if(fileToSendToServer!=null){
				mPost.getEntity().getContent().close();
			}
			mClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Ritorna il file da mandare al server
	 * @return
	 */
	public File getFileToSendToServer() {
		return fileToSendToServer;
	}

	/**
	 * Imposta il file da inviare al server
	 * @param fileToSendToServer
	 */
	public void setFileToSendToServer(File fileToSendToServer) {
		this.fileToSendToServer = fileToSendToServer;
	}

	/**
	 * @return the inputStreamToSendToServer
	 */
	public InputStream getInputStreamToSendToServer() {
		return inputStreamToSendToServer;
	}

	/**
	 * @param inputStreamToSendToServer the inputStreamToSendToServer to set
	 */
	public void setInputStreamToSendToServer(InputStream inputStreamToSendToServer) {
		this.inputStreamToSendToServer = inputStreamToSendToServer;
	}
	
}
