package Connector;

import PrineVel.BusinessObject;
import PrineVel.DeliveryItem;
import PrineVel.Exceptions.MapFailureException;
import PrineVel.Messaging.OWIPMsgHandle;
import PrineVel.WIPServices.WIPKey;

/** A connector of the engine. */
public class BusObjManager {

	public OWIPMsgHandle getSessionHdl() {
		throw new UnsupportedOperationException("BusObjManager.getSessionHdl [events]");
	}

	public boolean doesDeliveryTransportNeedSessionHdl() {
		throw new UnsupportedOperationException("BusObjManager.doesDeliveryTransportNeedSessionHdl [events]");
	}

	public int getNextWIPIndex() {
		throw new UnsupportedOperationException("BusObjManager.getNextWIPIndex [events]");
	}

	public BusinessObject getAndMapBusObj(String client, WIPKey key) throws MapFailureException {
		throw new UnsupportedOperationException("BusObjManager.getAndMapBusObj [events]");
	}

	public void ConsumeSync(DeliveryItem item) {
		throw new UnsupportedOperationException("BusObjManager.ConsumeSync [jms]");
	}
}
