/*
 * Checks the rules under the back-end calls. Result codes in a SOAP reply become exceptions, an
 * offline call fails with code 4, and text with markup characters and accents survives a save and
 * reload. Each web caller must also URL-encode its query parameters, which is checked against a
 * local server that records each raw query and answers "ok".
 */
package com.alriza.linkjoinmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.aldatec.genericlibrary.webservice.AbstractWebCaller;
import com.aldatec.genericlibrary.webservice.WebFileDownloaderCaller;
import com.aldatec.genericlibrary.webservice.WebPageHtmlCaller;
import com.aldatec.genericlibrary.webservice.WebPageJsonCaller;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;
import com.alriza.linkjoinmarks.service.Config;
import com.alriza.linkjoinmarks.service.SeeLaterLink;
import com.alriza.linkjoinmarks.service.WebService;
import com.alriza.linkjoinmarks.service.WebServiceSoapCaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import com.sun.net.httpserver.HttpServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules the back-end calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	/**
	 * Builds a reply with the three properties EsitoWebService reads: an error code, an empty
	 * exception text and the value "v".
	 */
	private static SoapObject result(int code) {
		return new SoapObject("ns", "XResult").addProperty("codiceErrore", new SoapPrimitive("ns", "codiceErrore", String.valueOf(code)))
				.addProperty("eccezioneErrore", new SoapPrimitive("ns", "eccezioneErrore", ""))
				.addProperty("value", new SoapPrimitive("ns", "value", "v"));
	}

	@Test
	public void resultCodesBecomeTheirExceptions() throws Throwable {
		// Code -1 is success and exposes the value. 2 becomes SessionExpiredException, 3 becomes
		// LoginException, and 5 becomes ErroreChiamataException carrying the code.
		assertEquals("v", new EsitoWebService("X", result(-1)).getValue());
		try {
			new EsitoWebService("X", result(2));
			fail();
		} catch (SessionExpiredException expected) {
		}
		try {
			new EsitoWebService("X", result(3));
			fail();
		} catch (LoginException expected) {
		}
		try {
			new EsitoWebService("X", result(5));
			fail();
		} catch (ErroreChiamataException e) {
			assertEquals(5, e.getCodiceErrore());
		}
	}

	@Test
	public void offlineCallsFailWithNoSignal() throws Throwable {
		Device.setOnline(false);
		try {
			new WebServiceSoapCaller(Config.getWebserviceEndPoint(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication())
					.webServiceInvoke("GetSeeLaterLink", "", RuntimeEnvironment.getApplication());
			fail();
		} catch (ErroreChiamataException e) {
			assertEquals(4, e.getCodiceErrore());
		}
	}

	@Test
	public void soapRoundTripKeepsTextAsItIs() throws Throwable {
		String email = Device.signUp("pw");
		WebService ws = new WebService();
		ws.doLogin(email, "pw", RuntimeEnvironment.getApplication());
		// The title mixes &, <, quotes and an accented letter, and the link has & in its query, so
		// any escaping not undone on the way back would show.
		String title = "Tom & Jerry <\"quoted\"> è";

		ws.saveSeeLaterLink(title, "http://example.com/?a=1&b=2", RuntimeEnvironment.getApplication());
		List<SeeLaterLink> lista = ws.getSeeLaterLink(RuntimeEnvironment.getApplication()).getLista();

		assertEquals(1, lista.size());
		assertEquals(title, lista.get(0).getTitle());
		assertEquals("http://example.com/?a=1&b=2", lista.get(0).getLink());
	}

	@Test
	public void queryParametersAreEncoded() throws Throwable {
		final List<String> queries = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// getRawQuery keeps the percent-encoding so the test can decode it itself. The request
			// body is read fully before replying.
			queries.add(exchange.getRequestURI().getRawQuery());
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, 2);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write("ok".getBytes());
			}
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/";
		WebFileDownloaderCaller upload = new WebFileDownloaderCaller(url, new HashMap<String, String>());
		// The upload caller needs a file to send, so it is given an empty temp file.
		upload.setFileToSendToServer(File.createTempFile("upload", ".txt"));
		try {
			for (AbstractWebCaller caller : new AbstractWebCaller[] { new WebPageHtmlCaller(url), new WebPageJsonCaller(url), upload }) {
				caller.addParam("q", "Tom & Jerry = è");
				// The "ok" reply is not JSON, so a call may throw ErroreChiamataException. That is
				// ignored because only the request matters here.
				try {
					caller.webInvoke("page", "");
				} catch (ErroreChiamataException notJson) {
				}
			}
		} finally {
			server.stop(0);
		}
		assertEquals(3, queries.size());
		for (String query : queries) {
			// Each query is "q=" followed by the value, so substring(2) drops the name, and
			// decoding must give back the exact value.
			assertEquals("Tom & Jerry = è", URLDecoder.decode(query.substring(2), "UTF-8"));
		}
	}
}
