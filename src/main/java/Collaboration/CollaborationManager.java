package Collaboration;

import Connector.BusObjManager;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.DeliveryItem;
import PrineVel.EngineGlobals;
import PrineVel.EventManagementClientInterface;
import PrineVel.EventSequencing.SequencedItem;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.TransportException;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.Messaging.jms.JmsOWIPHandle;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.PersistentServices.PersistentFailedEventKeys;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.WIPServices.WIPKey;
import PrineVel.WIPServices.WIPObject;

import com.ibm.mq.MQException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A collaboration of the engine, as deployed in the repository, with its instance queue: the
 * events in progress for it, one queue per event sequence key.
 */
public class CollaborationManager implements EventManagementClientInterface {

	private final String name;
	private final InstanceQueue instanceQueue = new InstanceQueue();
	/** What the collaboration subscribes to: connector, business object and verb, each a Subscription. */
	private final List<String> subscriptions = new ArrayList<>();

	/** The collaboration; its XML holds Subscription elements (connector, businessObject, verb). */
	public CollaborationManager(String name, String xml) throws Exception {
		this.name = name;
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(xml))).getElementsByTagName("Subscription");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			subscriptions.add(e.getAttribute("connector") + "|" + e.getAttribute("businessObject") + "|" + e.getAttribute("verb"));
		}
	}

	public String getName() {
		return name;
	}

	public boolean subscribes(String connector, String busObjName, String verb) {
		return subscriptions.contains(connector + "|" + busObjName + "|" + verb);
	}

	/** Puts the event in progress on the instance queue, after the earlier ones of its key. */
	public void deliver(WIPObject obj) {
		instanceQueue.add(obj.getWIPKey().getEventSeqKey(), new SequencedItem(obj));
	}

	/** Removes the failed event's state, and its message, keys and WIP object when no state refers to the event any more. */
	public void dropEvent(DeliveryItem item) throws InterchangeExceptions {
		WIPKey key = item.getWIPKey();
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			s.beginWork();
			PersistentBusObjState state = new PersistentBusObjState();
			state.delete(s, name, key.getConnectorName(), key.getIndex());
			boolean done = state.getWipRefCount(key.getConnectorName(), key.getIndex(), s) == 0;
			if (done) {
				try {
					new PersistentFailedEventKeys().delete(s, key);
				} catch (InterchangeExceptions noKeys) {
					// an event without keys has none to delete
				}
				new PersistentBusinessObject("CxWIPObjects").delete(s, key.getConnectorName(), key.getIndex());
			}
			s.commit();
			// the WIP object is done with: its message leaves the delivery queue
			BusObjManager connector = EngineGlobals.getEngine().getConnector(key.getConnectorName());
			if (done && connector != null && connector.getSessionHdl() != null && key.getMsgContext() != null)
				((JmsOWIPHandle) connector.getSessionHdl()).deleteMessage(key.getMsgContext().getBytes());
			CxContext.getWIPKeyCoordinator().removeWipKey(key);
		} catch (InterchangeExceptions e) {
			s.rollback();
			throw e;
		} catch (MQException e) {
			throw new TransportException(CxContext.msgs.generateMsg(9077, 6, e.toString()));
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
		deliver(obj);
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
