package PrineVel;

import PrineVel.WIPServices.WIPKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A business object: name, verb and attributes, some of them key attributes. Its string form has
 * the name on the first line, the verb on the second, then one attribute a line as name=value,
 * with '*' before the name of a key attribute; '\' escapes a line break or '\' in a value.
 */
public class BusinessObject {

	public static final String IGNORE_VALUE = "CxIgnore";
	public static final String BLANK_VALUE = "CxBlank";

	private final String name;
	private String verb;
	private final Map<String, String> attrs = new LinkedHashMap<>();
	private final Map<String, Boolean> keys = new LinkedHashMap<>();
	private FlowExecContext flowContext;

	/** Reads the string form. */
	public BusinessObject(String text) {
		String[] lines = text.split("\n");
		if (lines.length < 2 || lines[0].isEmpty())
			throw new IllegalArgumentException("not a business object: " + text);
		name = lines[0];
		verb = lines[1];
		for (int i = 2; i < lines.length; i++) {
			int eq = lines[i].indexOf('=');
			if (eq < 0)
				throw new IllegalArgumentException("not an attribute: " + lines[i]);
			boolean key = lines[i].startsWith("*");
			String attr = lines[i].substring(key ? 1 : 0, eq);
			attrs.put(attr, lines[i].substring(eq + 1).replace("\\n", "\n").replace("\\\\", "\\"));
			keys.put(attr, key);
		}
	}

	public String getName() {
		return name;
	}

	public String getVerb() {
		return verb;
	}

	public void setVerb(String verb) {
		this.verb = verb;
	}

	public Object getAttrValue(String attr) {
		return attrs.get(attr);
	}

	public void setObjectEventId(String id) {
		attrs.put("ObjectEventId", id);
		keys.putIfAbsent("ObjectEventId", false);
	}

	public static boolean isIgnoreValue(Object value) {
		return IGNORE_VALUE.equals(value);
	}

	public static boolean isBlankValue(Object value) {
		return value == null || "".equals(value) || BLANK_VALUE.equals(value);
	}

	/** The key attributes as CxAttrNameValueString, in their order. */
	public CxVector getKeyAttrPairs() {
		CxVector pairs = new CxVector();
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			if (!keys.get(e.getKey()))
				continue;
			CxAttrNameValueString pair = new CxAttrNameValueString();
			pair.keyName = e.getKey();
			pair.keyValue = e.getValue();
			pairs.add(pair);
		}
		return pairs;
	}

	/** The object's name and key values: events with the same key string are processed in order. */
	public String getKeyStr() {
		StringBuilder s = new StringBuilder(name);
		for (Object pair : getKeyAttrPairs())
			s.append('|').append(((CxAttrNameValueString) pair).keyValue);
		return s.toString();
	}

	public void toStringMessage(StringMessage message) {
		message.text = dump();
	}

	public String dump() {
		StringBuilder s = new StringBuilder(name).append('\n').append(verb);
		for (Map.Entry<String, String> e : attrs.entrySet())
			s.append('\n').append(keys.get(e.getKey()) ? "*" : "").append(e.getKey()).append('=')
				.append(String.valueOf(e.getValue()).replace("\\", "\\\\").replace("\n", "\\n"));
		return s.toString();
	}

	public FlowExecContext getFlowContext() {
		return flowContext;
	}

	/** Starts the flow of this object from a source (e.g. a connector), for the WIP key if one is given. */
	public void updateFlowExecContext(String source, String sourceType, WIPKey wipKey) {
		flowContext = new FlowExecContext(wipKey, getKeyStr());
	}
}
