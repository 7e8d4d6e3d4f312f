/*
 * Answers monitor queries for the server by property name. Four counters are read from static
 * atomic integers, and the two event counts are queried from the event state table on a pooled
 * session at each call. getName and getVersion come from the running engine.
 */
package PrineVel.SystemManagement;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.IndirectGetMethodException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.InvalidMonitorTypeException;
import PrineVel.Exceptions.MethodNotImplementedException;
import PrineVel.Exceptions.MonitorNotFoundException;
import PrineVel.PersistentServices.PersistentSession;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server as a monitored member of its domain: its logins and remote calls as counted since the
 * start, and its events as the event state holds them.
 */
public class DomainMember {

	/**
	 * Shared by all instances; atomic so threads can count without a lock.
	 */
	public static final AtomicInteger accessEvents = new AtomicInteger();
	public static final AtomicInteger failedAccessEvents = new AtomicInteger();
	public static final AtomicInteger calls = new AtomicInteger();
	public static final AtomicInteger failedCalls = new AtomicInteger();

	/** The value of a monitored property, as a numeric string. */
	Object getValue(String property) throws IndirectGetMethodException, MethodNotImplementedException,
			InvalidMonitorTypeException, MonitorNotFoundException {
		// Every value comes back as a string; an unknown property throws MonitorNotFoundException.
		switch (property) {
			case "ServerNumOfAccessEvents": return String.valueOf(accessEvents.get());
			case "ServerNumOfFailedAccessEvents": return String.valueOf(failedAccessEvents.get());
			case "totalCalls": return String.valueOf(calls.get());
			case "failedCalls": return String.valueOf(failedCalls.get());
			case "totalEvents": return countEvents("");
			case "failedEvents": return countEvents(" where objectStatus in (?, ?)");
			default: throw new MonitorNotFoundException(CxContext.msgs.generateMsg(26017, 6, property));
		}
	}

	private static String countEvents(String where) throws IndirectGetMethodException {
		PersistentSession s = null;
		try {
			s = EngineGlobals.getPersistentSession(0);
			CxVector params = new CxVector();
			// An empty where clause counts every row and binds nothing; only the failed-events
			// clause has the two placeholders.
			if (!where.isEmpty()) {
				// a failed event: status 2 (WIPUtility) or 16 (FailedEventManager.saveFailedEvent)
				params.add(2);
				params.add(16);
			}
			s.executeImmediate("select count(*) from CxPBusObjState" + where, params);
			// count(*) always gives exactly one row, so nextElement is called without checking
			// hasMoreElements.
			return String.valueOf(((CxVector) s.nextElement()).get(0));
		} catch (InterchangeExceptions e) {
			throw new IndirectGetMethodException(e.getExceptionObject());
		} finally {
			// Released in finally so the pooled session goes back even when the query fails.
			if (s != null)
				s.release();
		}
	}

	String getName() {
		return EngineGlobals.getEngine().getServerName();
	}

	String getVersion() {
		return EngineGlobals.getEngine().IgetServerVersion();
	}
}
