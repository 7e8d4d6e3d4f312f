/*
 * Deploys a jar by sorting its entries into repository components and supporting files. It stores
 * each component with the version and prerequisites from the dependency descriptor, reloads the
 * engine's components, then copies the files. Progress goes to the ProgressInfoRecord one item at
 * a time. Every failure, including a refused access check, ends up as the report's error instead
 * of propagating.
 */
package Server.metadata.management;

import PrineVel.CxContext;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.metadata.client.ServiceRunReport;
import PrineVel.metadata.model.Artifact;

import Server.RepositoryServices.ReposCollaborationTemplate;
import Server.RepositoryServices.ReposEntity;
import Server.SecurityServices.CwAdminServiceProvider;
import Server.SecurityServices.CwSessionContext;
import Server.metadata.progress.ProgressInfoRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Deploys a jar of the form the export writes: each component entry ("Type/Name.xml", ".xsd",
 * ".cwt", "Schedule.xml", ...) is stored in the repository, with the version and prerequisites
 * META-INF/ReposDependency.xml gives it; the .java, .class and message files of maps and
 * templates go where the export reads them.
 */
public class RequestProcessor {

	/**
	 * These top-level entries without a folder still count as components, and their type is the
	 * name minus ".xml".
	 */
	private static final String[] SINGLE = {"Schedule.xml", "SystemRelationshipDefault.xml"};

	private ExecutionReport report;

	public void deploy(File file, ProcessingInstructions instructions, CwSessionContext context, ProgressInfoRecord record) {
		// A report already on the record is reused so earlier results stay in it; otherwise a new
		// one is made and attached.
		report = record.getReport() instanceof ExecutionReport ? (ExecutionReport) record.getReport() : new ExecutionReport();
		record.setReport(report);
		try (ZipFile zip = new ZipFile(file)) {
			// Component code 1 and operation 7 are the ones CwConstants names "Server" and
			// "Deploy", checked against this server's name.
			CxContext.getAuthService().checkAccess(context, 1, EngineGlobals.getEngine().getServerName(), 7);
			Map<String, String[]> dependencies = dependencies(zip);
			List<ZipEntry> components = new ArrayList<>(), files = new ArrayList<>();
			for (ZipEntry e : Collections.list(zip.entries()))
				(type(e.getName()) != null ? components : isFile(e.getName()) ? files : new ArrayList<ZipEntry>()).add(e);
			// One extra item is counted for the release step DeployTaskExecutor adds afterward, so
			// 3 components and 2 files give a total of 6.
			record.setTotalItem(components.size() + files.size() + 1);
			for (ZipEntry e : components) {
				String type = type(e.getName()), name = name(e.getName());
				record.beginNextItem(name, type);
				String text = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
				// A component missing from the descriptor defaults to version "1.0.0" with no
				// prerequisites.
				String[] dep = dependencies.getOrDefault(type + ":" + name, new String[] {"1.0.0", null});
				store(type, name, dep[0], text, dep[1]);
				report.addResultMessage(new Artifact(name, type, dep[0], dep[0], 0, "Deployed"));
				record.finishCurItem();
			}
			EngineGlobals.getEngine().loadComponents();
			// Files are copied only after every component is stored, so target can find the
			// package of a template deployed from the same jar.
			for (ZipEntry e : files) {
				record.beginNextItem(e.getName(), "File");
				File target = target(e.getName());
				// Parent directories are created first because Files.write does not create them.
				target.getParentFile().mkdirs();
				Files.write(target.toPath(), zip.getInputStream(e).readAllBytes());
				record.finishCurItem();
			}
		} catch (InterchangeExceptions e) {
			// An InterchangeExceptions keeps its own message number, and anything else becomes
			// 2506 with the exception's text. Either way the remaining items stop, while
			// components already stored stay stored.
			report.setError(e.getExceptionObject().getMsgNumber(), e.getMessage());
		} catch (Exception e) {
			report.setError(2506, e.toString());
		}
	}

	public ServiceRunReport getServiceRunReport() {
		return report;
	}

	private static void store(String type, String name, String version, String text, String prerequisites) throws Exception {
		// These two configuration types replace the admin service's configuration instead of being
		// stored as repository entities.
		if (type.equals("SecurityConfig") || type.equals("RoleMembershipConfig"))
			((CwAdminServiceProvider) CxContext.getAdminService()).replace(type, text);
		else
			ReposEntity.store(type, name, version, text, prerequisites);
	}

	/** The component type of an entry, or null for an entry that is no component. */
	private static String type(String entry) {
		for (String single : SINGLE)
			if (entry.equals(single))
				return single.substring(0, single.length() - 4);
		int slash = entry.indexOf('/');
		String ext = entry.substring(entry.lastIndexOf('.') + 1);
		// Other root-level names and entries under META-INF or ServerConfig are not components.
		if (slash < 0 || entry.startsWith("META-INF/") || entry.startsWith("ServerConfig/"))
			return null;
		String type = entry.substring(0, slash);
		// && binds tighter than ||, so any .xml under a folder counts, but .xsd counts only under
		// BusinessObject and .cwt only under CollaborationTemplate. For example,
		// "BusinessObject/Order.xsd" is type "BusinessObject", while "Map/Order.xsd" is no
		// component.
		boolean component = ext.equals("xml") || ext.equals("xsd") && type.equals("BusinessObject")
			|| ext.equals("cwt") && type.equals("CollaborationTemplate");
		return component ? type : null;
	}

	private static String name(String entry) {
		// The name runs from after the first slash to before the last dot, so "Map/Order.xml"
		// gives "Order". For "Schedule.xml" indexOf returns -1, so the name is "Schedule".
		return entry.substring(entry.indexOf('/') + 1, entry.lastIndexOf('.'));
	}

	private static boolean isFile(String entry) {
		// A .cwt under CollaborationTemplate is a component, not a file, so it is stored rather
		// than copied.
		return (entry.startsWith("NativeMap/") || entry.startsWith("CollaborationTemplate/"))
			&& (entry.endsWith(".java") || entry.endsWith(".class") || entry.endsWith(".txt"));
	}

	/** Where the export reads the file from, under the user's home directory. */
	private static File target(String entry) throws Exception {
		String home = System.getProperty("user.home"), file = entry.substring(entry.indexOf('/') + 1);
		boolean map = entry.startsWith("NativeMap/");
		if (file.endsWith(".txt"))
			return new File(home, (map ? "DLMs" : "collaborations") + "/messages/" + file);
		if (map)
			return new File(home, "DLMs/classes/NativeMaps/" + file);
		// The part before the last dot names the template. A .java file such as "Order.java" is
		// placed under the package directory of the stored template "Order".
		String template = file.substring(0, file.lastIndexOf('.'));
		String dir = "collaborations/classes/UserCollaborations/";
		return new File(home, file.endsWith(".class") ? dir + file
			: dir + new ReposCollaborationTemplate().retrieve(template).getPackageName() + "/" + file);
	}

	/** Version and prerequisites of each component ("Type:Name") in META-INF/ReposDependency.xml. */
	private static Map<String, String[]> dependencies(ZipFile zip) throws Exception {
		Map<String, String[]> deps = new HashMap<>();
		ZipEntry entry = zip.getEntry("META-INF/ReposDependency.xml");
		// Without a descriptor, every component takes the default version and no prerequisites.
		if (entry == null)
			return deps;
		// The default factory is not namespace-aware, so tags are matched by their name as
		// written.
		NodeList artifacts = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(zip.getInputStream(entry)).getElementsByTagName("XmlArtifact");
		for (int i = 0; i < artifacts.getLength(); i++) {
			Element a = (Element) artifacts.item(i);
			// Keys use the same "Type:Name" form that deploy looks up, and a missing tag puts null
			// in its place, as in "null:Order".
			deps.put(text(a, "type") + ":" + text(a, "name"), new String[] {text(a, "version"), text(a, "prerequisites")});
		}
		return deps;
	}

	private static String text(Element e, String tag) {
		NodeList list = e.getElementsByTagName(tag);
		// Only the first matching descendant at any depth counts, and a missing tag gives null.
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}
}
