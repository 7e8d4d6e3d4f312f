package PrineVel.Messaging.MQSeries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Orders the events that lock requestors read: requests queue in the order their messages were
 * peeked, and a requestor owns the lock of its event sequence key once no earlier request has the
 * same key (or a key not yet known).
 */
public class LockManager {

	private final List<LockRequestor> requests = new ArrayList<>();
	private final Set<LockRequestor> keyKnown = new HashSet<>();
	private boolean shutdown;

	public LockManager(String src, int traceLevel) {
	}

	public synchronized void requestLock(LockRequestor requestor) {
		requestor.lockManager = this;
		requests.add(requestor);
	}

	synchronized boolean isOwner(LockRequestor requestor, boolean wait) throws InterruptedException {
		keyKnown.add(requestor);
		while (!shutdown) {
			boolean blocked = false;
			for (LockRequestor earlier : requests) {
				if (earlier == requestor)
					break;
				blocked |= !keyKnown.contains(earlier)
					|| earlier.m_WIPContext.m_EventSeqKey == requestor.m_WIPContext.m_EventSeqKey;
			}
			if (!blocked)
				return requests.contains(requestor);
			if (!wait)
				return false;
			wait();
		}
		return false;
	}

	/** The queued requests for the requestor's event sequence key, in order. */
	public synchronized List getRequestSet(LockRequestor requestor) {
		List<LockRequestor> set = new ArrayList<>();
		for (LockRequestor r : requests)
			if (keyKnown.contains(r) && r.m_WIPContext.m_EventSeqKey == requestor.m_WIPContext.m_EventSeqKey)
				set.add(r);
		return set;
	}

	/** Gives up the requestor's request; a second call does nothing. */
	public synchronized void releaseLock(LockRequestor requestor) {
		requests.remove(requestor);
		keyKnown.remove(requestor);
		notifyAll();
	}

	public synchronized void shutdown() {
		shutdown = true;
		notifyAll();
	}
}
