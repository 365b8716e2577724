package com.alriza.linkjoinmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the back-end calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	private static SoapObject result(int code) {
		return new SoapObject("ns", "XResult").addProperty("codiceErrore", new SoapPrimitive("ns", "codiceErrore", String.valueOf(code)))
				.addProperty("eccezioneErrore", new SoapPrimitive("ns", "eccezioneErrore", ""))
				.addProperty("value", new SoapPrimitive("ns", "value", "v"));
	}

	@Test
	public void resultCodesBecomeTheirExceptions() throws Throwable {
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
		String title = "Tom & Jerry <\"quoted\"> è";

		ws.saveSeeLaterLink(title, "http://example.com/?a=1&b=2", RuntimeEnvironment.getApplication());
		List<SeeLaterLink> lista = ws.getSeeLaterLink(RuntimeEnvironment.getApplication()).getLista();

		assertEquals(1, lista.size());
		assertEquals(title, lista.get(0).getTitle());
		assertEquals("http://example.com/?a=1&b=2", lista.get(0).getLink());
	}
}
