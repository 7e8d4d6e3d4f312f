/*
 * Deploys a sample repository jar once as operator and checks export and deploy behaviour against
 * it. sample gives eight component files plus META-INF/ReposDependency.xml, which lists the
 * prerequisites of CustCollab and CustConn. export asks for one name and type and reads the
 * returned zip into a name-to-text map. When no file comes back, it returns the first result's
 * error code and message under the key "error". The tests compare exports with the sample and
 * check selection driven by prerequisites. They also check refusals for an unknown name and for
 * guest, and a failed deploy of a non-zip file. One test holds MMSManager's compile lock so that a
 * deploy is refused, releases it with endCompile, then polls an async deploy.
 */
package Server.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import PrineVel.metadata.client.DeployInitReport;
import PrineVel.metadata.client.ExportResult;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.metadata.model.Artifact;
import PrineVel.metadata.model.ArtifactSet;
import PrineVel.metadata.model.ComponentInfo;

import PrideTia.IEngineSession;
import PrideTia.ITransportSession;

import Server.TestServer;
import Server.metadata.management.ExecutionReport;
import Server.metadata.progress.MMSManager;
import Server.metadata.progress.ProgressInfoCacheTable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeployExportTest {

	/**
	 * CustCollab needs CustTmpl and CustConn, and CustConn needs Customer, so following
	 * prerequisites from CustCollab reaches three further components.
	 */
	static final String DEPENDENCIES = "<RepositorySummary><artifact>"
		+ "<XmlArtifact><name>CustCollab</name><type>Collaboration</type><version>1.2.0</version>"
		+ "<prerequisites>CollaborationTemplate:CustTmpl;Connector:CustConn</prerequisites></XmlArtifact>"
		+ "<XmlArtifact><name>CustConn</name><type>Connector</type><version>1.0.0</version>"
		+ "<prerequisites>BusinessObject:Customer</prerequisites></XmlArtifact>"
		+ "</artifact></RepositorySummary>";

	static ITransportSession operator;

	@BeforeClass
	public static void deploySample() throws Exception {
		IEngineSession session = TestServer.client();
		operator = session.login("operator", "operator").IgetTransportSession();
		ExecutionReport report = (ExecutionReport) operator.deploy(new FileContent(TestServer.jar(sample())), new ProcessingInstructions());
		// One result per component: the eight files form six components, because CustMap and
		// CustTmpl each have a descriptor plus a Java source.
		assertEquals(6, report.getResults().size());
	}

	/**
	 * Returns a new map on each call, because the sample is deployed more than once and compared
	 * against exports.
	 */
	static Map<String, String> sample() {
		Map<String, String> entries = new LinkedHashMap<>();
		entries.put("BusinessObject/Customer.xsd", "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"/>");
		entries.put("Connector/CustConn.xml", "<Connector name=\"CustConn\"/>");
		entries.put("NativeMap/CustMap.xml", "<NativeMap name=\"CustMap\"/>");
		entries.put("NativeMap/CustMap.java", "public class CustMap {}");
		entries.put("CollaborationTemplate/CustTmpl.cwt", "<CollaborationTemplate name=\"CustTmpl\" package=\"custpkg\"/>");
		entries.put("CollaborationTemplate/CustTmpl.java", "package custpkg; public class CustTmpl {}");
		entries.put("Collaboration/CustCollab.xml", "<Collaboration name=\"CustCollab\"/>");
		entries.put("Relationship/CustRel.xml", "<Relationship name=\"CustRel\"/>");
		entries.put("META-INF/ReposDependency.xml", DEPENDENCIES);
		return entries;
	}

	static Map<String, String> export(ITransportSession transport, String name, String type, boolean prerequisites) throws Exception {
		ExportResult result = transport.export(new ArtifactSet(Collections.singleton(new ComponentInfo(name, type))), prerequisites, false);
		File file = result.getFileContent().getFile();
		// A null file marks a failed export; the report's first result then carries the error,
		// giving a string such as "2837 2808..." for an unknown name.
		if (file == null) {
			Artifact failed = (Artifact) ((ExecutionReport) result.getReport()).getResults().get(0);
			return Collections.singletonMap("error", failed.getErrorCode() + " " + failed.getErrorMessage());
		}
		Map<String, String> entries = new LinkedHashMap<>();
		try (ZipFile zip = new ZipFile(file)) {
			// Every entry is read in full as UTF-8 text; all entries the tests deploy are text.
			for (ZipEntry e : Collections.list(zip.entries()))
				entries.put(e.getName(), new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
		}
		return entries;
	}

	@Test
	public void exportAllGivesTheDeployedEntriesBack() throws Exception {
		// Name "*" with type "*t" asks for the whole repository.
		Map<String, String> exported = export(operator, "*", "*t", false);
		for (Map.Entry<String, String> e : sample().entrySet())
			if (!e.getKey().startsWith("META-INF"))
				assertEquals(e.getKey(), e.getValue(), exported.get(e.getKey()));
		assertTrue(exported.get("META-INF/ReposDependency.xml").contains("<prerequisites>BusinessObject:Customer</prerequisites>"));
		// The sample has no ObjectProperties.xml, so this entry is produced by the export itself.
		assertTrue(exported.get("ObjectProperties.xml").contains("<name>Customer</name>"));
		// the deployed files read for the export are closed again
		Path home = new File(System.getProperty("user.home")).getCanonicalFile().toPath();
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				assertFalse(fd + " is open", Files.readSymbolicLink(fd.toPath()).startsWith(home));
			} catch (IOException closedMeanwhile) {
			}
	}

	@Test
	public void selectiveExportWithAndWithoutPrerequisites() throws Exception {
		// With prerequisites, CustCollab brings both template files, CustConn and, through
		// CustConn, Customer, plus ObjectProperties.xml and the dependency file; CustMap and
		// CustRel stay out.
		Set<String> expected = new TreeSet<>(java.util.List.of("Collaboration/CustCollab.xml", "CollaborationTemplate/CustTmpl.cwt",
			"CollaborationTemplate/CustTmpl.java", "Connector/CustConn.xml", "BusinessObject/Customer.xsd",
			"ObjectProperties.xml", "META-INF/ReposDependency.xml"));
		assertEquals(expected, new TreeSet<>(export(operator, "CustCollab", "Collaboration", true).keySet()));
		// Without prerequisites, only the collaboration and the dependency file are exported.
		assertEquals(new TreeSet<>(java.util.List.of("Collaboration/CustCollab.xml", "META-INF/ReposDependency.xml")),
			new TreeSet<>(export(operator, "CustCollab", "Collaboration", false).keySet()));
	}

	@Test
	public void unknownNameOrNoExportRightIsReported() throws Exception {
		// The error reads as the code, then the message; startsWith checks only the leading two
		// numbers.
		assertTrue(export(operator, "NoSuch", "Connector", false).get("error").startsWith("2837 2808"));
		// guest exists only because TestServer adds it to security.xml with role Guest.
		ITransportSession guest = TestServer.client().login("guest", "guest").IgetTransportSession();
		assertTrue(export(guest, "CustConn", "Connector", false).get("error").startsWith("2837 81072"));
	}

	@Test
	public void aFailedDeployReportsItsError() throws Exception {
		// A text file named .jar, so opening it as a zip fails; the report is expected to carry
		// 2506 and text that mentions zip.
		File notAJar = new File(TestServer.dir, "notajar.jar");
		java.nio.file.Files.write(notAJar.toPath(), "no zip".getBytes("UTF-8"));
		ExecutionReport report = (ExecutionReport) operator.deploy(new FileContent(notAJar), new ProcessingInstructions());
		assertEquals(2506, report.getError());
		assertTrue(report.getErrorText(), report.getErrorText().contains("zip"));
	}

	@Test
	public void deployIsRefusedWhileAnotherRunsAndAsyncDeployRuns() throws Exception {
		// Takes the compile lock so the deploys below are refused; the finally block releases it
		// with endCompile so later deploys can run.
		assertTrue(MMSManager.getManager().checkAllowCompile());
		try {
			ExecutionReport refused = (ExecutionReport) operator.deploy(new FileContent(TestServer.jar(sample())), new ProcessingInstructions());
			// The refusal comes back as the first result, carrying 61001 and the text
			// "compilation"; asyncDeploy returns the same number at once.
			Artifact server = (Artifact) refused.getResults().get(0);
			assertEquals(61001, server.getErrorCode());
			assertEquals("compilation", server.getErrorMessage());
			assertEquals(61001, operator.asyncDeploy(new FileContent(TestServer.jar(sample())), new ProcessingInstructions()).getMsgNumber());
		} finally {
			MMSManager.getManager().endCompile();
		}
		Map<String, String> entries = Collections.singletonMap("Benchmark/Bench1.xml", "<Benchmark name=\"Bench1\"/>");
		DeployInitReport init = operator.asyncDeploy(new FileContent(TestServer.jar(entries)), new ProcessingInstructions());
		// Polls every 100 ms, for at most 100 rounds (about ten seconds), until the progress cache
		// shows status 2 for the service ID. It does not fail on timeout, so the export below is
		// the real check.
		for (int i = 0; i < 100 && ProgressInfoCacheTable.getCacheTable().getEntry(init.getServiceID()).getStatus() != 2; i++)
			Thread.sleep(100);
		assertEquals("<Benchmark name=\"Bench1\"/>", export(operator, "Bench1", "Benchmark", false).get("Benchmark/Bench1.xml"));
	}
}
