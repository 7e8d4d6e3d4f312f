package Collaboration;

import PrineVel.DeliveryItem;
import PrineVel.EventManagementClientInterface;

import java.util.Enumeration;

/** A collaboration of the engine, with its instance queue. */
public class CollaborationManager implements EventManagementClientInterface {

	public void dropEvent(DeliveryItem item) {
		throw new UnsupportedOperationException("CollaborationManager.dropEvent [events]");
	}

	public void resubmitEvent(DeliveryItem item, int from) {
		throw new UnsupportedOperationException("CollaborationManager.resubmitEvent [events]");
	}

	public InstanceQueue getInstanceQueue() {
		throw new UnsupportedOperationException("CollaborationManager.getInstanceQueue [events]");
	}

	public boolean isDeActive() {
		throw new UnsupportedOperationException("CollaborationManager.isDeActive [events]");
	}

	/** The collaboration's queues of events in progress. */
	public static class InstanceQueue {

		public Enumeration enumSDQueues() {
			throw new UnsupportedOperationException("InstanceQueue.enumSDQueues [events]");
		}
	}
}
