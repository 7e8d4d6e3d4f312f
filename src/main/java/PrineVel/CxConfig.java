package PrineVel;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The server configuration, read from one XML file: the attributes of the root element
 * ServerConfig and of its child elements (Database, Security, Messaging, Statistics, Trace).
 */
public class CxConfig {

	private static int deadlockRetryCount = 1;
	private static int deadlockRetryInterval = 0;

	private final Document doc;

	public CxConfig(File file) throws Exception {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		deadlockRetryCount = Math.max(1, Integer.parseInt(get("Database", "deadlockRetryCount", "1")));
		deadlockRetryInterval = Integer.parseInt(get("Database", "deadlockRetryInterval", "0"));
	}

	/**
	 * The attribute of the first element of that name (the root's own name for the root), or the
	 * default when it is absent or empty.
	 */
	public String get(String element, String attribute, String dflt) {
		Element root = doc.getDocumentElement();
		NodeList list = root.getElementsByTagName(element);
		Element e = root.getTagName().equals(element) ? root : (Element) list.item(0);
		String value = e == null ? "" : e.getAttribute(attribute);
		return value.isEmpty() ? dflt : value;
	}

	/** The trace level each subsystem is configured with (Trace elements), by subsystem name. */
	public java.util.Map<String, Integer> getTraceLevels() {
		java.util.Map<String, Integer> levels = new java.util.HashMap<>();
		NodeList list = doc.getElementsByTagName("Trace");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			levels.put(e.getAttribute("subsystem"), Integer.valueOf(e.getAttribute("level")));
		}
		return levels;
	}

	public CxSecurityConfig getSecurityConfig() {
		return doc.getElementsByTagName("Security").getLength() == 0 ? null : new CxSecurityConfig(this);
	}

	public static int getDeadlockRetryCount() {
		return deadlockRetryCount;
	}

	public static int getDeadlockRetryInterval() {
		return deadlockRetryInterval;
	}

	public String toXml() {
		try {
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
