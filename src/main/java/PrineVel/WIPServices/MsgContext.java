package PrineVel.WIPServices;

/** Where an event's message lies on its queue: the queue message id. */
public class MsgContext {

	private final byte[] buf;
	private WIPKey wipKey;

	public MsgContext(byte[] buf, WIPKey wipKey) {
		this.buf = buf;
		this.wipKey = wipKey;
	}

	public MsgContext(byte[] msgId) {
		this.buf = msgId;
	}

	public byte[] getBytes() {
		return buf;
	}
}
