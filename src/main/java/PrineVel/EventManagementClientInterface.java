package PrineVel;

import PrineVel.Exceptions.InterchangeExceptions;

/** A client of the failed-event manager that can drop and resubmit its failed events. */
public interface EventManagementClientInterface {

	void dropEvent(DeliveryItem item) throws InterchangeExceptions;

	void resubmitEvent(DeliveryItem item, int from) throws InterchangeExceptions;
}
