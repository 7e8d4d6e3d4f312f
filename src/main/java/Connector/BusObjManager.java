package Connector;

import Collaboration.CollaborationManager;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.DeliveryItem;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.MapFailureException;
import PrineVel.Exceptions.TransportException;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.Messaging.MQSeries.LockRequestor;
import PrineVel.Messaging.OWIPMsgHandle;
import PrineVel.Messaging.SyncDriverCallback;
import PrineVel.Messaging.jms.JMSTransportUtil;
import PrineVel.Messaging.jms.JmsOWIPHandle;
import PrineVel.Messaging.jms.ReceiveAsyncOWIP;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.WIPServices.WIPKey;
import PrineVel.WIPServices.WIPTran;
import PrineVel.WIPServices.WIPWorkItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A connector of the engine, as deployed in the repository. Its XML (root attributes
 * deliveryTransport, deliveryQueue, requestQueue, listenerThreads) names its transport: with JMS
 * and optimized WIP on, the connector listens on its delivery queue and is the driver that takes
 * each event: it stores the event's WIP state and hands it to the collaborations that subscribe
 * to it, and it completes the requests it sent to the connector agent.
 */
public class BusObjManager implements SyncDriverCallback {

	/** How long ConsumeSync waits for the agent's reply. */
	private static final long consumeTimeoutMillis = 30000;

	private final String name;
	private int lastWIPIndex = -1;
	private final String deliveryQueue;
	private final String requestQueue;
	private QueueConnection connection;
	private JmsOWIPHandle handle;
	private ReceiveAsyncOWIP listener;
	private final Map<String, DeliveryItem> pending = new ConcurrentHashMap<>();

	public BusObjManager(String name, String xml) throws Exception {
		this.name = name;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		deliveryQueue = root.getAttribute("deliveryQueue");
		requestQueue = root.getAttribute("requestQueue");
		if ("JMS".equals(root.getAttribute("deliveryTransport")) && EngineGlobals.optimizedWIP) {
			connection = EngineGlobals.getEngine().createQueueConnection();
			connection.start();
			handle = new JmsOWIPHandle(connection, deliveryQueue);
			String threads = root.getAttribute("listenerThreads");
			listener = new ReceiveAsyncOWIP(this, connection, new JMSTransportUtil(name), deliveryQueue, handle,
				threads.isEmpty() ? 2 : Integer.parseInt(threads));
		}
	}

	/** The listener on the delivery queue, or null without one. */
	public ReceiveAsyncOWIP getListener() {
		return listener;
	}

	/** Stops the listener and closes the connection. */
	public void stop() throws Exception {
		if (listener != null)
			listener.stop();
		if (connection != null)
			connection.close();
	}

	/** The connector's optimized-WIP session on its delivery queue, or null. */
	public OWIPMsgHandle getSessionHdl() {
		return handle;
	}

	public boolean doesDeliveryTransportNeedSessionHdl() {
		return listener != null;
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

	/**
	 * Sends the item's business object to the agent's request queue and waits for the reply: the
	 * item then holds the reply's status and object (status -1 when no reply came in time).
	 */
	public void ConsumeSync(DeliveryItem item) {
		String cookie = "ConsumeAsyncRequest" + UUID.randomUUID();
		item.setStatus(-1);
		if (connection == null || requestQueue.isEmpty())
			return;
		pending.put(cookie, item);
		synchronized (item) {
			try {
				synchronized (this) {
					QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
					session.createSender(session.createQueue(requestQueue)).send(session.createTextMessage(
						"#cookie=" + cookie + "\n" + ((BusinessObject) item.getWIPObject()).dump()));
					session.close();
				}
				long end = System.currentTimeMillis() + consumeTimeoutMillis;
				while (pending.containsKey(cookie) && System.currentTimeMillis() < end)
					item.wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (Exception e) {
				CxContext.log.logMsg(e);
			} finally {
				pending.remove(cookie);
			}
		}
	}

	/** Takes an event from the delivery queue, or the agent's reply to a request. */
	public void receiverCallback(OWIPMsgHandle handle, LockRequestor requestor, List lockList) throws TransportException {
		BusObjMsgObject obj = (BusObjMsgObject) requestor.m_WIPContext.m_WIPObj;
		BusinessObject bo = obj.getBusinessObject();
		if (obj.getMagicId().startsWith("ConsumeAsyncRequest")) {
			DeliveryItem item = pending.get(obj.getMagicId());
			if (item != null)
				synchronized (item) {
					item.setStatus(obj.getStatus());
					item.setContent(bo);
					pending.remove(obj.getMagicId());
					item.notifyAll();
				}
			return;
		}
		try {
			WIPKey key = new WIPKey(name, getNextWIPIndex(), requestor.m_WIPContext.m_MsgCtx, bo.getName(), bo.getVerb());
			key.setEventSeqKey(requestor.m_WIPContext.m_EventSeqKey);
			obj.setWIPKey(key);
			obj.setWIPObjectStatus(1);
			List<CollaborationManager> subscribers = new ArrayList<>();
			for (Object c : EngineGlobals.getEngine().getAllCollaborations().values())
				if (((CollaborationManager) c).subscribes(name, bo.getName(), bo.getVerb()))
					subscribers.add((CollaborationManager) c);
			WIPTran tran = new WIPTran();
			tran.beginWIPTran();
			tran.save(obj);
			for (CollaborationManager c : subscribers) {
				tran.saveWipState(obj);
				((WIPWorkItem) tran.workQueue.lastElement()).setStateName(c.getName());
			}
			tran.commitWIPTran();
			for (CollaborationManager c : subscribers)
				c.deliver(obj);
			CxContext.log.logMsg("Event " + bo.getName() + "." + bo.getVerb() + " (" + bo.getKeyStr() + ") received from connector "
				+ name + " as WIP index " + key.getIndex() + " for " + subscribers.size() + " collaboration(s)");
		} catch (InterchangeExceptions e) {
			throw new TransportException(e.getExceptionObject());
		}
	}
}
