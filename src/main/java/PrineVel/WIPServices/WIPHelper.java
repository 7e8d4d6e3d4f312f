package PrineVel.WIPServices;

import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Messaging.OWIPMsgHandle;
import PrineVel.PersistentServices.PersistentBusinessObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The live WIP keys of the engine, by connector and index. */
public class WIPHelper {

	private final Map<String, WIPKey> keys = new ConcurrentHashMap<>();

	private static String id(String connectorName, int index) {
		return connectorName + "#" + index;
	}

	/** The live key, or one rebuilt from the WIP store; null when the event is not stored. */
	public WIPKey getWIPKey(String connectorName, int index, OWIPMsgHandle handle) throws InterchangeExceptions {
		WIPKey key = keys.get(id(connectorName, index));
		if (key != null)
			return key;
		String[] nameAndVerb = new PersistentBusinessObject("CxWIPObjects").retrieveNameAndVerb(connectorName, index);
		if (nameAndVerb == null)
			return null;
		key = new WIPKey(connectorName, index, null, nameAndVerb[0], nameAndVerb[1]);
		keys.put(id(connectorName, index), key);
		return key;
	}

	/** The live key, or null. */
	public WIPKey checkWIPKey(String connectorName, int index) {
		return keys.get(id(connectorName, index));
	}

	public void removeWipKey(WIPKey key) {
		keys.remove(id(key.getConnectorName(), key.getIndex()));
	}
}
