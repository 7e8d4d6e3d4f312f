/*
 * Checks the jts compile SOAP operation against artifacts that admin deploys once: GoodMap, BadMap
 * with a type error, and template Tmpl1 in package tmplpkg. compile wraps the given artifact
 * elements in a compile envelope sent through Isend. The tests match the per-artifact code
 * attributes in the reply. They also check that the engine holds the compiled map and that the
 * template's class file appears under user.home. Finally, operator must be refused with code
 * 81019, leaving MMSManager's operation type at 0. All tests share the deployed repository, and
 * one of them deploys a further map.
 */
package Server.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import PrineVel.EngineGlobals;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;

import PrideTia.IEngineSession;
import PrideTia.ITransportSession;

import Server.TestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class CompileTest {

	/**
	 * Admin transport, set once in deploy and used by every test except the refusal test.
	 */
	static ITransportSession admin;

	@BeforeClass
	public static void deploy() throws Exception {
		IEngineSession session = TestServer.client();
		admin = session.login("admin", "admin").IgetTransportSession();
		Map<String, String> entries = new LinkedHashMap<>();
		// Each native map is an .xml descriptor plus a Java source; BadMap assigns a string to an
		// int, so its compile must fail.
		entries.put("NativeMap/GoodMap.xml", "<NativeMap name=\"GoodMap\"/>");
		entries.put("NativeMap/GoodMap.java", "public class GoodMap { public String map(String s) { return s.trim(); } }");
		entries.put("NativeMap/BadMap.xml", "<NativeMap name=\"BadMap\"/>");
		entries.put("NativeMap/BadMap.java", "public class BadMap { int x = \"text\"; }");
		entries.put("CollaborationTemplate/Tmpl1.cwt", "<CollaborationTemplate name=\"Tmpl1\" package=\"tmplpkg\"/>");
		entries.put("CollaborationTemplate/Tmpl1.java", "package tmplpkg; public class Tmpl1 {}");
		admin.deploy(new FileContent(TestServer.jar(entries)), new ProcessingInstructions());
	}

	/**
	 * artifacts is inserted raw, so callers pass complete artifact elements; the tests that
	 * compile all artifacts of a type use name "*n".
	 */
	static String compile(ITransportSession transport, String artifacts) throws Exception {
		return transport.Isend("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body>"
			+ "<compile xmlns=\"jts\">" + artifacts + "</compile></e:Body></e:Envelope>");
	}

	@Test
	public void goodMapCompilesAndLoadsBadMapReportsErrors() throws Exception {
		// NoMap was never deployed, and the reply is expected to carry code 2818 for it.
		String reply = compile(admin, "<artifact name=\"GoodMap\" type=\"NativeMap\"/><artifact name=\"BadMap\" type=\"NativeMap\"/>"
			+ "<artifact name=\"NoMap\" type=\"NativeMap\"/>");
		assertTrue(reply, reply.contains("name=\"GoodMap\" type=\"NativeMap\""));
		// [^>]* lets other attributes sit between code and name; matches must cover the whole
		// reply, and . skips no line terminators, so the pattern holds only for a reply on one
		// line.
		assertTrue(reply, reply.matches(".*<artifact code=\"5061\"[^>]*name=\"GoodMap\".*"));
		assertTrue(reply, reply.matches(".*<artifact code=\"3002\" name=\"BadMap\"[^>]*><problem isError=\"true\">BadMap.java:1: error: .*"));
		assertTrue(reply, reply.contains("<artifact code=\"2818\" name=\"NoMap\""));
		// Goes past the transport to the engine to confirm that GoodMap was also loaded.
		assertNotNull(((Server.Engine) EngineGlobals.getEngine()).getMap("GoodMap"));
	}

	@Test
	public void allMapsCompileWhenOneCannotBeRetrieved() throws Exception {
		Map<String, String> entries = new LinkedHashMap<>();
		// Deploys a map whose name holds a comma; a compile over all maps must still report
		// GoodMap with 5061 and give 2818 for some artifact.
		entries.put("NativeMap/Sales,EU.xml", "<NativeMap name=\"Sales,EU\"/>");
		entries.put("NativeMap/Sales,EU.java", "public class SalesEU {}");
		admin.deploy(new FileContent(TestServer.jar(entries)), new ProcessingInstructions());
		String reply = compile(admin, "<artifact name=\"*n\" type=\"NativeMap\"/>");
		assertTrue(reply, reply.matches(".*<artifact code=\"5061\"[^>]*name=\"GoodMap\".*"));
		assertTrue(reply, reply.contains("<artifact code=\"2818\""));
	}

	@Test
	public void allTemplatesCompile() throws Exception {
		String reply = compile(admin, "<artifact name=\"*n\" type=\"CollaborationTemplate\"/>");
		assertTrue(reply, reply.matches(".*<artifact code=\"5061\"[^>]*name=\"Tmpl1\".*"));
		// The class file is expected under user.home in collaborations/classes/UserCollaborations,
		// not in a tmplpkg folder.
		assertTrue(new java.io.File(System.getProperty("user.home"), "collaborations/classes/UserCollaborations/Tmpl1.class").isFile());
	}

	@Test
	public void compileWithoutTheRightIsRefused() throws Exception {
		// A fresh client session; the test name treats operator as lacking the compile right that
		// admin has.
		ITransportSession operator = TestServer.client().login("operator", "operator").IgetTransportSession();
		String reply = compile(operator, "<artifact name=\"*n\" type=\"NativeMap\"/>");
		assertTrue(reply, reply.contains("code=\"81019\""));
		// The refused request must leave MMSManager's current operation type at 0.
		assertEquals(0, Server.metadata.progress.MMSManager.getManager().getCurOperationType());
	}
}
