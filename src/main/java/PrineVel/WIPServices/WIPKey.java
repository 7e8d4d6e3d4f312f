package PrineVel.WIPServices;

/**
 * The key of one event in progress: its connector and the index the connector gave it, with its
 * message context, its event sequence key and how many states and messages refer to it.
 */
public class WIPKey {

	private final String connectorName;
	private final int index;
	private MsgContext msgContext;
	private final String busObjName;
	private final String busObjVerb;
	private int eventSeqKey;
	private int msgRefCount;
	private int stateRefCount;
	private int failedKeyReferenced;

	public WIPKey(String connectorName, int index, MsgContext msgContext, String busObjName, String busObjVerb) {
		this.connectorName = connectorName;
		this.index = index;
		this.msgContext = msgContext;
		this.busObjName = busObjName;
		this.busObjVerb = busObjVerb;
	}

	public String getConnectorName() {
		return connectorName;
	}

	public int getIndex() {
		return index;
	}

	public String getBusObjName() {
		return busObjName;
	}

	public String getBusObjVerb() {
		return busObjVerb;
	}

	public MsgContext getMsgContext() {
		return msgContext;
	}

	public void setMsgContext(MsgContext msgContext) {
		this.msgContext = msgContext;
	}

	public int getEventSeqKey() {
		return eventSeqKey;
	}

	public void setEventSeqKey(int eventSeqKey) {
		this.eventSeqKey = eventSeqKey;
	}

	public int getMsgRefCount() {
		return msgRefCount;
	}

	public void setStateRefCount(int stateRefCount) {
		this.stateRefCount = stateRefCount;
	}

	public void setFailedKeyReferenced(int failedKeyReferenced) {
		this.failedKeyReferenced = failedKeyReferenced;
	}
}
