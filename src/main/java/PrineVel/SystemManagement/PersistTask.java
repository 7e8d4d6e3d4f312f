package PrineVel.SystemManagement;

import PrineVel.CxVector;

/** A task that persists the statistics of one domain member. */
abstract class PersistTask implements Runnable {

	DomainMember domainMember;

	void enqueueStatistics(String table, CxVector row) {
		throw new UnsupportedOperationException("PersistTask.enqueueStatistics [stats]");
	}
}
