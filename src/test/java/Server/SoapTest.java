/*
 * Exercises the server's SOAP handling end to end through a transport session that login gets once
 * for the class, by logging in as operator over a client ORB. Isend and IsendEnvelope carry
 * envelopes built from ENVELOPE. The tests check the version reply and that a registered handler
 * sees the caller's name in SOAPSession's thread-local during the call. They also check that the
 * name is null after a failed direct _invoke, and that bad requests raise an ICwServerException
 * numbered 36500. The handler is registered on the engine that TestServer.start returns, the same
 * one the transport reaches.
 */
package Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import PrideTia.ICwServerException;
import PrideTia.IEngine;
import PrideTia.IEngineSession;
import PrideTia.ITransportSession;

import PrineVel.CxContext;
import PrineVel.SOAPServices.CxSOAPHandler;

import Server.SecurityServices.CwSessionContext;
import Server.metadata.SOAPSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

public class SoapTest {

	/**
	 * %s becomes the one body element, in namespace jts; "getServerVersion" gives
	 * <getServerVersion xmlns="jts"/>.
	 */
	static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
		+ "<soapenv:Body><%s xmlns=\"jts\"/></soapenv:Body></soapenv:Envelope>";

	/**
	 * Shared by all tests and set once by login before any test runs.
	 */
	static IEngineSession session;
	static IEngine engine;
	static ITransportSession transport;

	@BeforeClass
	public static void login() throws Exception {
		session = TestServer.client();
		engine = session.login("operator", "operator");
		transport = engine.IgetTransportSession();
	}

	@Test
	public void getServerVersionThroughIsend() throws Exception {
		String reply = transport.Isend(String.format(ENVELOPE, "getServerVersion"));
		// The reply is passed as the assertion message, so a failure shows what the server sent.
		assertTrue(reply, reply.contains("<getServerVersionResponse xmlns=\"jts\">4.3.0.5</getServerVersionResponse>"));
		assertTrue(transport.IsendEnvelope(String.format(ENVELOPE, "getServerVersion")).contains("4.3.0.5"));
	}

	@Test
	public void callerNameIsSetForTheCall() throws Exception {
		// A one-element array lets the anonymous handler hand back the name it saw, since a
		// captured local must be effectively final.
		String[] seen = new String[1];
		((Engine) TestServer.start()).router().register(new CxSOAPHandler() {
			public void handleSOAPRequest(Node body, Node reply, CwSessionContext context) {
				// Read inside the handler while the call runs; seen[0] is checked only after Isend
				// returns.
				seen[0] = SOAPSession.getUserNameFromThreadLocal();
			}
			public String getModule() { return "jts"; }
			public String getOperation() { return "whoAmI"; }
			public String getSubOperation() { return null; }
		});
		transport.Isend(String.format(ENVELOPE, "whoAmI"));
		assertEquals("operator", seen[0]);
	}

	@Test
	public void callerNameIsClearedWhenTheCallFails() throws Exception {
		// Building the session directly lets the test call _invoke itself and catch the CORBA
		// BAD_OPERATION it throws.
		SOAPSession soap = new SOAPSession(null, CxContext.getAuthService().login("operator", "operator", false));
		try {
			soap._invoke("noSuchOperation", null, null);
			fail("an unknown operation is refused");
		} catch (org.omg.CORBA.BAD_OPERATION e) {
			// After the refusal, the thread-local name must be gone rather than left as
			// "operator".
			assertNull(SOAPSession.getUserNameFromThreadLocal());
		}
	}

	@Test
	public void unknownOperationOrNoXmlIsRefusedWith36500() throws Exception {
		// An envelope naming an operation no handler serves and text that is not XML at all must
		// both give the same message number.
		for (String request : new String[] {String.format(ENVELOPE, "noSuchOperation"), "not xml"}) {
			try {
				transport.Isend(request);
				fail("must be refused: " + request);
			} catch (ICwServerException e) {
				assertEquals(36500, e.msgNumber);
			}
		}
	}
}
