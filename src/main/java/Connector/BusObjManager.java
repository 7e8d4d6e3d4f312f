package Connector;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.DeliveryItem;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.MapFailureException;
import PrineVel.Messaging.OWIPMsgHandle;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.WIPServices.WIPKey;

/** A connector of the engine, as deployed in the repository. */
public class BusObjManager {

	private final String name;
	private int lastWIPIndex = -1;

	public BusObjManager(String name) {
		this.name = name;
	}

	/** The connector's optimized-WIP session on its delivery queue; none without a JMS transport. */
	public OWIPMsgHandle getSessionHdl() {
		return null;
	}

	public boolean doesDeliveryTransportNeedSessionHdl() {
		return false;
	}

	/** The next index for an event of this connector, after the highest one stored. */
	public synchronized int getNextWIPIndex() throws InterchangeExceptions {
		if (lastWIPIndex < 0)
			lastWIPIndex = Math.max(new PersistentBusinessObject("CxWIPObjects").getHighestQueueIndex(name),
				new PersistentBusObjState().getHighestQueueIndex(name));
		return ++lastWIPIndex;
	}

	/** The stored business object of the event, or null. */
	public BusinessObject getAndMapBusObj(String client, WIPKey key) throws MapFailureException {
		try {
			String msg = new PersistentBusinessObject("CxWIPObjects").retrieveMessage(key.getConnectorName(), key.getIndex());
			return msg == null ? null : new BusinessObject(msg);
		} catch (InterchangeExceptions e) {
			throw new MapFailureException(e.getExceptionObject());
		} catch (IllegalArgumentException e) {
			throw new MapFailureException(CxContext.msgs.generateMsg(24266, 6, e.getMessage()));
		}
	}

	public void ConsumeSync(DeliveryItem item) {
		throw new UnsupportedOperationException("BusObjManager.ConsumeSync [jms]");
	}
}
