package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.io.File;
import java.util.Enumeration;

/** A deployed CollaborationTemplate. */
public class ReposCollaborationTemplate extends ReposEntity {

	public ReposCollaborationTemplate() {
		super("CollaborationTemplate");
	}

	public ReposCollaborationTemplate retrieve(String name) throws RepositoryException {
		return load(name);
	}

	public Enumeration retrieve() throws RepositoryException {
		return loadAll();
	}

	public String toXML() {
		return xml;
	}

	public CxVector retrieveAsVector() throws RepositoryException {
		CxVector all = new CxVector();
		for (Enumeration e = retrieve(); e.hasMoreElements();)
			all.add(e.nextElement());
		return all;
	}

	/** A template is exportable unless its XML says exportable="false". */
	public boolean isExportable() {
		return !xml.contains("exportable=\"false\"");
	}

	public String getXMLTemplate(boolean unused) {
		return xml;
	}

	/** The package the template's class is in: the attribute package of its XML, or its name. */
	public String getPackageName() {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : name;
	}

	/** Compiles the deployed source of the template; its class goes beside the package folders. */
	public Enumeration compile() throws InterchangeExceptions {
		File dir = new File(System.getProperty("user.home"), "collaborations/classes/UserCollaborations");
		return compile(new File(dir, getPackageName() + "/" + name + ".java"), new File(dir, name + ".class"));
	}

	public void setSyncCompiled() {
		setCompiled();
	}
}
