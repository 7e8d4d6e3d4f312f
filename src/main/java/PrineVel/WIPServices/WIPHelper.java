package PrineVel.WIPServices;

import PrineVel.Messaging.OWIPMsgHandle;

/** The live WIP keys of the engine. */
public class WIPHelper {

	public WIPKey getWIPKey(String connectorName, int index, OWIPMsgHandle handle) {
		throw new UnsupportedOperationException("WIPHelper.getWIPKey: live WIP keys [events]");
	}

	public WIPKey checkWIPKey(String connectorName, int index) {
		throw new UnsupportedOperationException("WIPHelper.checkWIPKey: live WIP keys [events]");
	}

	public void removeWipKey(WIPKey key) {
		throw new UnsupportedOperationException("WIPHelper.removeWipKey: live WIP keys [events]");
	}
}
