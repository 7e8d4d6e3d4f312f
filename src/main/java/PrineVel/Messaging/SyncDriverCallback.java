package PrineVel.Messaging;

import PrineVel.Exceptions.TransportException;
import PrineVel.Messaging.MQSeries.LockRequestor;

import java.util.List;

/** The connector's driver, which takes each event a listener reads. */
public interface SyncDriverCallback {

	void receiverCallback(OWIPMsgHandle handle, LockRequestor requestor, List lockList) throws TransportException;
}
