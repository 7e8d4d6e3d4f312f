package PrineVel.PersistentServices;

import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.WIPServices.WIPKey;

/**
 * The WIP store: the business object of each event in progress, by connector and queue index,
 * with the message context that locates the event's message on its queue.
 */
public class PersistentBusinessObject {

	public static final String CREATE_TABLE = " (connectorName varchar(255), queueIndex int, busObjName varchar(255),"
		+ " busObjVerb varchar(255), busObjMsg clob, msgContext varchar(1024) for bit data)";

	private final String table;

	public PersistentBusinessObject(String table) {
		this.table = table;
	}

	/** Stores the event's business object (in its string form) under its WIP key. */
	public void write(PersistentSession s, WIPKey key, String busObjMsg) throws PersistentSessionException {
		CxVector params = params(key.getConnectorName(), key.getIndex());
		params.add(key.getBusObjName());
		params.add(key.getBusObjVerb());
		params.add(busObjMsg);
		params.add(key.getMsgContext() == null ? null : key.getMsgContext().getBytes());
		s.executeImmediate("insert into " + table + " (connectorName, queueIndex, busObjName, busObjVerb, busObjMsg,"
			+ " msgContext) values (?, ?, ?, ?, ?, ?)", params);
	}

	/** The stored business object of the event, or null. */
	public String retrieveMessage(String connectorName, int queueIndex) throws PersistentBusinessObjectException {
		return (String) column("busObjMsg", connectorName, queueIndex);
	}

	/** The name and verb of the event's stored business object, or null. */
	public String[] retrieveNameAndVerb(String connectorName, int queueIndex) throws PersistentBusinessObjectException {
		String name = (String) column("busObjName", connectorName, queueIndex);
		return name == null ? null : new String[] {name, (String) column("busObjVerb", connectorName, queueIndex)};
	}

	/** The highest queue index stored for the connector (0 for none). */
	public int getHighestQueueIndex(String connectorName) throws PersistentBusinessObjectException {
		Object max = column("max(queueIndex)", connectorName, -1);
		return max == null ? 0 : (Integer) max;
	}

	/** Removes the event's business object from the WIP store. */
	public void delete(PersistentSession s, String connectorName, int queueIndex) throws PersistentSessionException {
		s.executeImmediate("delete from " + table + " where connectorName = ? and queueIndex = ?", params(connectorName, queueIndex));
	}

	/** The stored message context of the event, or null. */
	public byte[] getThisMsgContext(String connectorName, int queueIndex) throws PersistentBusinessObjectException {
		return (byte[]) column("msgContext", connectorName, queueIndex);
	}

	private Object column(String column, String connectorName, int queueIndex) throws PersistentBusinessObjectException {
		PersistentSession s = null;
		try {
			s = EngineGlobals.getPersistentSession(0);
			s.executeImmediate("select " + column + " from " + table + " where connectorName = ?"
				+ (queueIndex < 0 ? "" : " and queueIndex = ?"), queueIndex < 0 ? params(connectorName) : params(connectorName, queueIndex));
			Object value = s.hasMoreElements() ? ((CxVector) s.nextElement()).get(0) : null;
			s.flush();
			return value;
		} catch (PersistentSessionException e) {
			throw new PersistentBusinessObjectException(e.getExceptionObject());
		} finally {
			if (s != null)
				s.release();
		}
	}

	private static CxVector params(Object... values) {
		CxVector params = new CxVector();
		java.util.Collections.addAll(params, values);
		return params;
	}
}
