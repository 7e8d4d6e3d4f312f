package PrineVel.Messaging.MQSeries;

import PrineVel.Messaging.OWIPListener;
import PrineVel.WIPServices.MsgContext;
import PrineVel.WIPServices.WIPObject;

/** A thread that reads events for its listener and waits its turn for each event's key. */
public class LockRequestor extends Thread {

	/** The event this thread works on. */
	public static class WIPContext {
		public WIPObject m_WIPObj;
		public MsgContext m_MsgCtx;
		public int m_EventSeqKey;
	}

	public WIPContext m_WIPContext = new WIPContext();

	public LockRequestor(OWIPListener listener, String src, int traceLevel) {
		throw new UnsupportedOperationException("LockRequestor [jms]");
	}

	public boolean isshutdown() {
		throw new UnsupportedOperationException("LockRequestor.isshutdown [jms]");
	}

	public boolean isLockOwner(boolean wait) throws InterruptedException {
		throw new UnsupportedOperationException("LockRequestor.isLockOwner [jms]");
	}

	public void errorshutdown() {
		throw new UnsupportedOperationException("LockRequestor.errorshutdown [jms]");
	}
}
