package PrineVel.Messaging;

import PrineVel.Messaging.MQSeries.LockRequestor;

/** Reads messages for a pool of lock requestor threads. */
public interface OWIPListener {

	void listenOptimizedWIP(LockRequestor requestor);
}
