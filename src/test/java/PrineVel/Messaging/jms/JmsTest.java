/*
 * Drives the engine's JMS delivery path against its in-process broker. Setup deploys a connector
 * with delivery and request queues and three listener threads, a second connector with only a
 * delivery queue and one thread, and a collaboration subscribed to Item Create from the first.
 * Test agents post events to a delivery queue, and the events and queued helpers read back what
 * reached the collaboration's instance queues, with waitFor polling until it appears. Other tests
 * cover malformed messages, suspend, resume and stop of a listener, and a failed-event resubmit
 * retrieved through the request queue.
 */
package PrineVel.Messaging.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Collaboration.BusObj;
import Collaboration.CollaborationManager;

import Connector.BusObjManager;

import PrineVel.BusinessObject;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.EventManagement.EventQueryDef;
import PrineVel.EventManagement.FailedEventManager;
import PrineVel.EventSequencing.SequencedItem;
import PrineVel.Exceptions.EventManagementException;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;

import Server.TestServer;

import agent.ConnectorAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.BeforeClass;
import org.junit.Test;

public class JmsTest {

	/**
	 * create=false asks the VM transport to join the broker already running in this process
	 * instead of starting a new one.
	 */
	static final String BROKER = "vm://engine?create=false";
	static ConnectorAgent sender;
	static CollaborationManager collab;
	static BusObjManager connector;

	@BeforeClass
	public static void deploy() throws Exception {
		Map<String, String> entries = new LinkedHashMap<>();
		entries.put("Connector/JmsConn.xml", "<Connector name=\"JmsConn\" deliveryTransport=\"JMS\""
			+ " deliveryQueue=\"JmsConn/DELIVERY\" requestQueue=\"JmsConn/REQUEST\" listenerThreads=\"3\"/>");
		entries.put("Connector/BadConn.xml", "<Connector name=\"BadConn\" deliveryTransport=\"JMS\""
			+ " deliveryQueue=\"BadConn/DELIVERY\" listenerThreads=\"1\"/>");
		entries.put("Collaboration/JmsCollab.xml", "<Collaboration name=\"JmsCollab\">"
			+ "<Subscription connector=\"JmsConn\" businessObject=\"Item\" verb=\"Create\"/></Collaboration>");
		TestServer.client().login("admin", "admin").IgetTransportSession()
			.deploy(new FileContent(TestServer.jar(entries)), new ProcessingInstructions());
		collab = (CollaborationManager) EngineGlobals.getEngine().getAllCollaborations().get("JmsCollab");
		connector = EngineGlobals.getEngine().getConnector("JmsConn");
		// Shared sender onto JmsConn's delivery queue; the null goes where the resubmit test
		// passes the request queue name.
		sender = new ConnectorAgent(BROKER, "JmsConn/DELIVERY", null);
	}

	/** The queued events with that id, in queue order. */
	static List<BusObjMsgObject> events(String id) {
		// Queue order means the order of the sequencing queues, then of the items within each.
		List<BusObjMsgObject> events = new ArrayList<>();
		for (Enumeration q = collab.getInstanceQueue().enumSDQueues(); q.hasMoreElements();)
			for (Object item : (CxVector) q.nextElement()) {
				BusObjMsgObject event = (BusObjMsgObject) ((SequencedItem) item).getSDElem();
				if (id.equals(event.getBusinessObject().getAttrValue("id")))
					events.add(event);
			}
		return events;
	}

	/** The values of attribute v of the queued events with that id, in queue order. */
	static List<String> queued(String id) {
		List<String> values = new ArrayList<>();
		for (BusObjMsgObject event : events(id))
			values.add((String) event.getBusinessObject().getAttrValue("v"));
		return values;
	}

	/**
	 * Polls at most 100 times at 100 ms, about ten seconds, and returns quietly on timeout, so a
	 * timeout only shows as the caller's failed assertion.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	/**
	 * Builds an Item Create object string keyed by the starred id attribute, with v as a plain
	 * attribute; item("K1", "v1") has key K1 and value v1.
	 */
	static String item(String id, String v) {
		return "Item\nCreate\n*id=" + id + "\nv=" + v;
	}

	@Test
	public void eventsArriveInKeyOrderWithTheirWipState() throws Exception {
		// All five events share key K1, so despite three listener threads they must be queued in
		// send order.
		for (int i = 1; i <= 5; i++)
			sender.sendEvent(item("K1", "v" + i));
		waitFor(() -> queued("K1").size() == 5);
		assertEquals(List.of("v1", "v2", "v3", "v4", "v5"), queued("K1"));
		for (BusObjMsgObject event : events("K1")) {
			int index = event.getWIPKey().getIndex();
			// Each queued event needs one state row with status 1 for its connector and index,
			// plus a stored message context.
			assertEquals(1, new PersistentBusObjState().howManyFailedEventRecords("JmsConn", index, 1));
			assertTrue(new PersistentBusinessObject("CxWIPObjects").getThisMsgContext("JmsConn", index).length > 0);
		}
	}

	/**
	 * Browses without consuming; a null text matches any message that is not a TextMessage, which
	 * is how the bytes message is found.
	 */
	static boolean onQueue(QueueSession s, String queue, String text) throws Exception {
		for (Enumeration e = s.createBrowser(s.createQueue(queue)).getEnumeration(); e.hasMoreElements();) {
			Object m = e.nextElement();
			if (m instanceof TextMessage ? ((TextMessage) m).getText().equals(text) : text == null)
				return true;
		}
		return false;
	}

	@Test
	public void messageWithoutTextIsRemovedAndTextThatIsNoBusinessObjectStopsTheListener() throws Exception {
		QueueConnection c = EngineGlobals.getEngine().createQueueConnection();
		c.start();
		QueueSession s = c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		Queue queue = s.createQueue("BadConn/DELIVERY");
		// A bytes message carries no text, and the listener must remove it from the queue.
		s.createSender(queue).send(s.createBytesMessage());
		waitFor(() -> {
			try {
				return !onQueue(s, "BadConn/DELIVERY", null);
			} catch (Exception e) {
				return false;
			}
		});
		assertFalse(onQueue(s, "BadConn/DELIVERY", null));
		// Listener threads are named after the queue plus ReceiveAsyncOWIP and a number; BadConn
		// has one thread, hence 0. It is looked up while still alive, before the bad text is sent.
		Thread listener = Thread.getAllStackTraces().keySet().stream()
			.filter(t -> t.getName().equals("BadConn/DELIVERYReceiveAsyncOWIP0")).findFirst().get();
		// Text that does not parse as a business object must end the listener thread and stay on
		// the queue.
		s.createSender(queue).send(s.createTextMessage("not a business object"));
		listener.join(10000);
		assertFalse(listener.isAlive());
		assertTrue(onQueue(s, "BadConn/DELIVERY", "not a business object"));
		c.close();
	}

	@Test
	public void suspendStopsAndResumeRestartsReceiving() throws Exception {
		// While suspended, the event must stay out of the collaboration through the 700 ms pause;
		// after resume it must arrive exactly once.
		connector.getListener().suspendReceive();
		sender.sendEvent(item("S1", "held"));
		Thread.sleep(700);
		assertEquals(0, queued("S1").size());
		connector.getListener().resumeReceive();
		waitFor(() -> queued("S1").size() == 1);
		assertEquals(List.of("held"), queued("S1"));
	}

	@Test
	public void stopEndsAThreadThatWaitsWhileSuspended() throws Exception {
		QueueConnection c = EngineGlobals.getEngine().createQueueConnection();
		c.start();
		CountDownLatch inCallback = new CountDownLatch(1), goOn = new CountDownLatch(1);
		// A listener built directly, whose callback signals on entry and then blocks until goOn
		// opens, so the test controls when its single thread returns to receiving.
		ReceiveAsyncOWIP listener = new ReceiveAsyncOWIP((handle, requestor, locks) -> {
			inCallback.countDown();
			try {
				// An interrupt is swallowed, and the callback then returns as if released.
				goOn.await();
			} catch (InterruptedException e) {
			}
		}, c, new JMSTransportUtil("StopQ"), "StopQ", new JmsOWIPHandle(c, "StopQ"), 1);
		ConnectorAgent agent = new ConnectorAgent(BROKER, "StopQ", null);
		agent.sendEvent(item("T1", "v"));
		agent.close();
		assertTrue(inCallback.await(10, TimeUnit.SECONDS));
		Thread thread = Thread.getAllStackTraces().keySet().stream()
			.filter(t -> t.getName().equals("StopQReceiveAsyncOWIP0")).findFirst().get();
		// Suspending while the thread is inside the callback means that, once goOn opens, the
		// thread goes on to the suspended wait; stop is only called after a wait frame shows on
		// its stack.
		listener.suspendReceive();
		goOn.countDown();
		waitFor(() -> Arrays.stream(thread.getStackTrace()).anyMatch(f -> f.getMethodName().equals("wait")));
		listener.stop();
		thread.join(5000);
		assertFalse(thread.isAlive());
		c.close();
	}

	@Test
	public void resubmitRetrievesThroughTheAgentOnce() throws Exception {
		FailedEventManager manager = (FailedEventManager) EngineGlobals.getEngine().getInterchangeObject("FAILED EVENT MANAGER");
		// Stores a failure for R1 holding v=stored; the query takes the first JmsCollab record and
		// relies on it being this one.
		manager.saveFailedEvent("JmsCollab", "JmsConn", new BusObj(new BusinessObject(item("R1", "stored"))), "failed");
		EventQueryDef query = new EventQueryDef();
		query.nameCollaboration = "JmsCollab";
		int index = manager.queryFailedEvents(new EventQueryDef[] {query}, "", "", 0, 0)[0].wipIndex;

		// Holds any exception from the background resubmit so the main thread can rethrow it after
		// the join.
		Exception[] first = new Exception[1];
		Thread resubmit = new Thread(() -> {
			try {
				manager.resubmitFailedEvent("JmsCollab", "JmsConn", index, 2, 0, 16);
			} catch (Exception e) {
				first[0] = e;
			}
		});
		resubmit.start();
		// The pause gives the first resubmit time to start; a second resubmit of the same index
		// meanwhile must be refused.
		Thread.sleep(500);
		try {
			manager.resubmitFailedEvent("JmsCollab", "JmsConn", index, 2, 0, 16);
			fail("a second resubmit while the first runs is refused");
		} catch (EventManagementException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("already been resubmitted"));
		}
		// This agent also serves the request queue, through which the running resubmit must
		// retrieve the event and finish within the 20-second join.
		ConnectorAgent agent = new ConnectorAgent(BROKER, "JmsConn/DELIVERY", "JmsConn/REQUEST");
		resubmit.join(20000);
		agent.close();
		if (first[0] != null)
			throw first[0];
		// The retrieved event must be queued once, with its stored value.
		assertEquals(List.of("stored"), queued("R1"));
	}
}
