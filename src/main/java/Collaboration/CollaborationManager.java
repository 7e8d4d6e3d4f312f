package Collaboration;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.DeliveryItem;
import PrineVel.EngineGlobals;
import PrineVel.EventManagementClientInterface;
import PrineVel.EventSequencing.SequencedItem;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.PersistentServices.PersistentFailedEventKeys;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.WIPServices.WIPKey;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collaboration of the engine, as deployed in the repository, with its instance queue: the
 * events in progress for it, one queue per event sequence key.
 */
public class CollaborationManager implements EventManagementClientInterface {

	private final String name;
	private final InstanceQueue instanceQueue = new InstanceQueue();

	public CollaborationManager(String name) {
		this.name = name;
	}

	/** Removes the failed event's state, message and keys, and its WIP object when no state refers to it. */
	public void dropEvent(DeliveryItem item) throws InterchangeExceptions {
		WIPKey key = item.getWIPKey();
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			s.beginWork();
			PersistentBusObjState state = new PersistentBusObjState();
			state.delete(s, name, key.getConnectorName(), key.getIndex());
			try {
				new PersistentFailedEventKeys().delete(s, key);
			} catch (InterchangeExceptions noKeys) {
				// an event without keys has none to delete
			}
			if (state.getWipRefCount(key.getConnectorName(), key.getIndex(), s) == 0)
				new PersistentBusinessObject("CxWIPObjects").delete(s, key.getConnectorName(), key.getIndex());
			s.commit();
			CxContext.getWIPKeyCoordinator().removeWipKey(key);
		} catch (InterchangeExceptions e) {
			s.rollback();
			throw e;
		} finally {
			s.release();
		}
	}

	/** Puts the failed event back in progress and on the instance queue. */
	public void resubmitEvent(DeliveryItem item, int from) throws InterchangeExceptions {
		WIPKey key = item.getWIPKey();
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			PersistentBusObjState state = new PersistentBusObjState();
			state.setStateOwnerName(name);
			state.setConnectorName(key.getConnectorName());
			state.setQueueIndex(key.getIndex());
			state.setStatus(1);
			state.update(s);
		} finally {
			s.release();
		}
		BusinessObject bo = (BusinessObject) item.getWIPObject();
		BusObjMsgObject obj = new BusObjMsgObject(bo.dump(), "SubscriptionDelivery");
		obj.setWIPKey(key);
		obj.setWIPObjectStatus(1);
		instanceQueue.add(key.getEventSeqKey(), new SequencedItem(obj));
	}

	public InstanceQueue getInstanceQueue() {
		return instanceQueue;
	}

	/** A collaboration is active while the engine keeps it. */
	public boolean isDeActive() {
		return false;
	}

	/** The collaboration's queues of events in progress, one per event sequence key. */
	public static class InstanceQueue {

		private final Map<Integer, CxVector> queues = new LinkedHashMap<>();

		synchronized void add(int eventSeqKey, SequencedItem item) {
			queues.computeIfAbsent(eventSeqKey, k -> new CxVector()).add(item);
		}

		public synchronized Enumeration enumSDQueues() {
			return Collections.enumeration(queues.values());
		}
	}
}
