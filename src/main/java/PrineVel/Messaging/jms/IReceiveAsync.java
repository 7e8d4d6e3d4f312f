package PrineVel.Messaging.jms;

import PrineVel.Messaging.SyncDriverCallback;

/** A listener on a connector's queue. */
public interface IReceiveAsync {

	void stop() throws Exception;

	void setSyncDrvCallback(SyncDriverCallback callback);

	void suspendReceive();

	void resumeReceive();
}
