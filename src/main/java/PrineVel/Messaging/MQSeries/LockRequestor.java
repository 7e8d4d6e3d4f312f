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

	private final OWIPListener listener;
	private volatile boolean shutdown;
	LockManager lockManager;

	public LockRequestor(OWIPListener listener, String src, int traceLevel) {
		this.listener = listener;
		setDaemon(true);
	}

	public void run() {
		listener.listenOptimizedWIP(this);
	}

	public boolean isshutdown() {
		return shutdown;
	}

	/** Waits (when asked) until this thread owns the lock of its event's key. */
	public boolean isLockOwner(boolean wait) throws InterruptedException {
		return lockManager != null && lockManager.isOwner(this, wait);
	}

	public void errorshutdown() {
		shutdown = true;
	}
}
