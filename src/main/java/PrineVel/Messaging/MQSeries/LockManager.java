package PrineVel.Messaging.MQSeries;

import java.util.List;

/** Orders the requests of lock requestors per event sequence key. */
public class LockManager {

	public LockManager(String src, int traceLevel) {
	}

	public void requestLock(LockRequestor requestor) {
		throw new UnsupportedOperationException("LockManager.requestLock [jms]");
	}

	public void releaseLock(LockRequestor requestor) {
		throw new UnsupportedOperationException("LockManager.releaseLock [jms]");
	}

	public List getRequestSet(LockRequestor requestor) {
		throw new UnsupportedOperationException("LockManager.getRequestSet [jms]");
	}

	public void shutdown() {
		throw new UnsupportedOperationException("LockManager.shutdown [jms]");
	}
}
