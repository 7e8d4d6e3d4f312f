/*
 * Serves users, roles and ACL entries from a DOM parsed once from the security file, and writes
 * audit lines through the given logger. The methods that read or replace the document are
 * synchronized on this object, so replace can swap or change it while no reader is running.
 * replace changes the DOM in memory and then writes the whole document back to the file. Session
 * ids come from a lock-free counter.
 */
package Server.SecurityServices;

import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxLogging;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The security data of the server, read from the XML file the configuration names: User elements
 * (name, password, Role children) and Acl elements (componentType, resource, operation, Role
 * children). Writes the security audit log.
 */
public class CwAdminServiceProvider implements CwAdminService {

	/**
	 * Not final, because replace swaps in a new document for a SecurityConfig.
	 */
	private Document security;
	private final File securityData;
	private final CxLogging audit;
	private final AtomicInteger sessionIds = new AtomicInteger();

	public CwAdminServiceProvider(File securityData, CxLogging audit) throws Exception {
		security = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(securityData);
		this.securityData = securityData;
		this.audit = audit;
	}

	/**
	 * Searches the whole document, so matching elements are found at any depth.
	 */
	private List<Element> elements(String tag) {
		NodeList list = security.getElementsByTagName(tag);
		List<Element> elements = new ArrayList<>();
		for (int i = 0; i < list.getLength(); i++)
			elements.add((Element) list.item(i));
		return elements;
	}

	/**
	 * Collects every Role descendant, not just direct children, in document order, with
	 * surrounding whitespace trimmed.
	 */
	private static String[] roles(Element e) {
		NodeList list = e.getElementsByTagName("Role");
		String[] roles = new String[list.getLength()];
		for (int i = 0; i < roles.length; i++)
			roles[i] = list.item(i).getTextContent().trim();
		return roles;
	}

	/**
	 * Returns the first User whose name attribute matches exactly, or null.
	 */
	private Element user(String name) {
		for (Element u : elements("User"))
			if (u.getAttribute("name").equals(name))
				return u;
		return null;
	}

	/**
	 * An unknown user gives false rather than an exception. The password is compared as plain text
	 * against the attribute, and isAdminSecurity is not used.
	 */
	public synchronized boolean checkPassword(String user, String password, boolean isAdminSecurity) {
		Element u = user(user);
		return u != null && u.getAttribute("password").equals(password);
	}

	/**
	 * An unknown user gets an empty array.
	 */
	public synchronized String[] getRoles(String user) {
		Element u = user(user);
		return u == null ? new String[0] : roles(u);
	}

	/**
	 * Not synchronized, because the counter is atomic; ids start at 1 and increase for every call,
	 * whatever the user.
	 */
	public int generateSessionId(String user) {
		return sessionIds.incrementAndGet();
	}

	public void logMsg(String user, CxExceptionObject msg) {
		audit.logMsg(user + ": " + msg.getFormattedMsg());
	}

	/**
	 * The numbers are compared as decimal text, so componentType 3 with operation 1 matches only
	 * componentType="3" operation="1". Roles of all matching Acl elements are joined, duplicates
	 * included.
	 */
	public synchronized String[] getRolesWithAccess(int componentType, String resource, int operation) {
		List<String> roles = new ArrayList<>();
		for (Element acl : elements("Acl"))
			if (acl.getAttribute("componentType").equals(String.valueOf(componentType))
					&& acl.getAttribute("resource").equals(resource)
					&& acl.getAttribute("operation").equals(String.valueOf(operation)))
				roles.addAll(List.of(roles(acl)));
		return roles.toArray(new String[0]);
	}

	/** The users and access control list, in the form of the security data file. */
	public synchronized String generateSecurityXML() {
		return toXml(security);
	}

	/** Each role with the users that hold it. */
	public synchronized String generateRoleMembershipXML() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = (Element) doc.appendChild(doc.createElement("RoleMembership"));
			for (Element u : elements("User"))
				for (String role : roles(u)) {
					Element member = (Element) root.appendChild(doc.createElement("Member"));
					member.setAttribute("role", role);
					member.setAttribute("user", u.getAttribute("name"));
				}
			return toXml(doc);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Replaces the security data by a deployed SecurityConfig (users and ACL, the form of
	 * generateSecurityXML) or the users' roles by a deployed RoleMembershipConfig (the form of
	 * generateRoleMembershipXML), and saves it.
	 */
	public synchronized void replace(String type, String xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
		// Any type other than SecurityConfig is treated as role membership.
		if (type.equals("SecurityConfig")) {
			security = doc;
		} else {
			// Takes every Role off every user before applying the new membership, so users missing
			// from the deployed list end up with no roles.
			for (Element u : elements("User"))
				for (String role : roles(u))
					u.removeChild(u.getElementsByTagName("Role").item(0));
			NodeList members = doc.getElementsByTagName("Member");
			for (int i = 0; i < members.getLength(); i++) {
				Element m = (Element) members.item(i);
				Element u = user(m.getAttribute("user"));
				// Members that name an unknown user are skipped without error.
				if (u != null)
					u.appendChild(security.createElement("Role")).setTextContent(m.getAttribute("role"));
			}
		}
		// The file is written only after the in-memory change, so a failed write leaves memory and
		// file out of step.
		java.nio.file.Files.write(securityData.toPath(), toXml(security).getBytes("UTF-8"));
	}

	private static String toXml(Document doc) {
		try {
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
