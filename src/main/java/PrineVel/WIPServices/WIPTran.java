package PrineVel.WIPServices;

import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.PersistentServices.PersistentFailedEventKeys;
import PrineVel.PersistentServices.PersistentSession;

import java.util.Vector;

/**
 * The writes of WIP objects and their states that commit together: each is queued as a work item
 * and written, in one database transaction, by commitWIPTran; a failed state also gets the keys
 * of its business object.
 */
public class WIPTran {

	public Vector workQueue = new Vector();

	public void beginWIPTran() {
		workQueue.clear();
	}

	/** Queues the state of the object (its status and message) for its state owner. */
	public void saveWipState(WIPObject obj) {
		workQueue.add(new WIPWorkItem(obj, true));
	}

	/** Queues the object itself for the WIP store. */
	public void save(WIPObject obj) {
		workQueue.add(new WIPWorkItem(obj, false));
	}

	public void commitWIPTran() throws InterchangeExceptions {
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			s.beginWork();
			for (Object o : workQueue) {
				WIPWorkItem item = (WIPWorkItem) o;
				BusObjMsgObject obj = (BusObjMsgObject) item.object;
				WIPKey key = obj.getWIPKey();
				if (!item.isState) {
					new PersistentBusinessObject("CxWIPObjects").write(s, key, obj.getBusinessObject().dump());
					continue;
				}
				PersistentBusObjState state = new PersistentBusObjState();
				state.setStateOwnerName(item.stateName);
				state.setConnectorName(key.getConnectorName());
				state.setQueueIndex(key.getIndex());
				state.setStatus(obj.getWIPObjectStatus());
				state.setMessage(obj.getWIPObjectMessage());
				state.setEventSeqKey(key.getEventSeqKey());
				state.write(s);
				if (obj.getWIPObjectStatus() == 2 || obj.getWIPObjectStatus() == 16)
					new PersistentFailedEventKeys().write(s, obj);
			}
			s.commit();
			workQueue.clear();
		} catch (InterchangeExceptions e) {
			s.rollback();
			throw e;
		} finally {
			s.release();
		}
	}
}
