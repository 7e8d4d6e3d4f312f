/*
 * Exercises the failed-event manager of a running test server. Setup deploys one connector and two
 * collaborations, one of them named like the connector, then fetches the manager the engine
 * registers under a fixed name. Each test stores a failure through save, which finds the new
 * record again by its message, and then checks query, get, drop or resubmit against it. All tests
 * share the one static manager and the server's persistent tables, so each uses its own order id
 * to keep its records apart.
 */
package PrineVel.EventManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Collaboration.BusObj;
import Collaboration.CollaborationManager;

import PrineVel.BusinessObject;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.EventSequencing.SequencedItem;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.Exceptions.EventManagementException;
import PrineVel.WIPServices.WIPKey;
import PrineVel.WIPServices.WIPObject;
import PrineVel.WIPServices.WIPTran;
import PrineVel.WIPServices.WIPWorkItem;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;

import Server.Engine;
import Server.TestServer;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class FailedEventTest {

	/**
	 * Set once by deploy before any test runs and shared by all tests.
	 */
	static FailedEventManager manager;

	@BeforeClass
	public static void deploy() throws Exception {
		// The second collaboration carries the connector's name, so a later test can record a
		// failure whose state owner equals the connector name.
		Map<String, String> entries = new LinkedHashMap<>();
		entries.put("Connector/OrderConn.xml", "<Connector name=\"OrderConn\"/>");
		entries.put("Collaboration/OrderCollab.xml", "<Collaboration name=\"OrderCollab\"/>");
		entries.put("Collaboration/OrderConn.xml", "<Collaboration name=\"OrderConn\"/>");
		TestServer.client().login("admin", "admin").IgetTransportSession()
			.deploy(new FileContent(TestServer.jar(entries)), new ProcessingInstructions());
		Engine engine = EngineGlobals.getEngine();
		// If the engine holds something other than a FailedEventManager under this name, the cast
		// throws and every test in the class fails.
		manager = (FailedEventManager) engine.getInterchangeObject("FAILED EVENT MANAGER");
	}

	/**
	 * Saves a failed Order Create event whose starred orderId attribute is its key. It then
	 * queries by collaboration and connector, with the remaining arguments empty or zero, and
	 * returns the record whose message is "failed " plus the id, so records other tests left under
	 * the same names are skipped.
	 */
	static FailedEventInfo save(String id) throws Exception {
		BusObj bo = new BusObj(new BusinessObject("Order\nCreate\n*orderId=" + id + "\namount=5"));
		manager.saveFailedEvent("OrderCollab", "OrderConn", bo, "failed " + id);
		EventQueryDef query = new EventQueryDef();
		query.nameCollaboration = "OrderCollab";
		query.nameConnector = "OrderConn";
		for (FailedEventInfo e : manager.queryFailedEvents(new EventQueryDef[] {query}, "", "", 0, 0))
			if (e.strMessage.equals("failed " + id))
				return e;
		// No record carried this message, so the calling test fails here instead of getting null.
		throw new AssertionError("saved event not found");
	}

	@Test
	public void saveQueryAndGetFailedEvent() throws Exception {
		FailedEventInfo saved = save("A1");
		assertEquals("Order", saved.nameBusObj);
		assertEquals("Create", saved.nameVerb);
		// 16 is the status a newly saved failure must have; the two-failure test passes the same
		// value to setWIPObjectStatus.
		assertEquals(16, saved.eventStatus);
		assertTrue(saved.strTime != null);
		assertEquals("orderId", saved.strbusObjKeys[0].keyName);
		assertEquals("A1", saved.strbusObjKeys[0].keyValue);
		boolean listed = false;
		// A null query array must still list this failure; the loop ORs matches on index and
		// connector, so one match is enough.
		for (FailedEventInfo e : manager.queryFailedEvents(null, "", "", 0, 0))
			listed |= e.wipIndex == saved.wipIndex && "OrderConn".equals(e.nameConnector);
		assertTrue(listed);
		assertEquals("failed A1", manager.getFailedEvent("OrderCollab", "OrderConn", saved.wipIndex).strMessage);
		try {
			// 9999 is an index no saved event has; the refusal must start with 47005, the same
			// code seen after a drop.
			manager.getFailedEvent("OrderCollab", "OrderConn", 9999);
			fail("an unknown index is an error");
		} catch (EventManagementException e) {
			assertTrue(e.getMessage().startsWith("47005"));
		}
	}

	@Test
	public void dropRemovesTheEvent() throws Exception {
		FailedEventInfo saved = save("B1");
		manager.dropFailedEvent("OrderCollab", "OrderConn", saved.wipIndex);
		try {
			manager.getFailedEvent("OrderCollab", "OrderConn", saved.wipIndex);
			fail("a dropped event is gone");
		} catch (EventManagementException e) {
			assertTrue(e.getMessage().startsWith("47005"));
		}
		// The drop must also release the stored WIP object, so its reference count for this
		// connector and index falls to zero.
		assertEquals(0, new PrineVel.PersistentServices.PersistentBusObjState().getWipRefCount("OrderConn", saved.wipIndex));
	}

	@Test
	public void droppingOneOfTwoFailuresKeepsTheEventsKeys() throws Exception {
		// Builds a second failure for the same connector and index by hand, through a WIP
		// transaction, so the event ends up with one failed state per owner.
		FailedEventInfo saved = save("E1");
		// the same event fails in a second collaboration, one named like the connector
		BusObjMsgObject obj = new BusObjMsgObject("Order\nCreate\n*orderId=E1\namount=5", "SubscriptionDelivery");
		obj.setWIPKey(new WIPKey("OrderConn", saved.wipIndex, null, "Order", "Create"));
		obj.setWIPObjectStatus(16);
		WIPTran tran = new WIPTran();
		tran.saveWipState(obj);
		((WIPWorkItem) tran.workQueue.get(0)).setStateName("OrderConn");
		// The queued work item was renamed to OrderConn just before this commit, so the state
		// written belongs to that owner.
		tran.commitWIPTran();
		// Dropping only the OrderConn-owned failure must leave the OrderCollab one intact,
		// including its single stored key E1.
		manager.dropFailedEvent("OrderConn", "OrderConn", saved.wipIndex);
		FailedEventInfo kept = manager.getFailedEvent("OrderCollab", "OrderConn", saved.wipIndex);
		assertEquals(1, kept.nKeys);
		assertEquals("E1", kept.strbusObjKeys[0].keyValue);
	}

	@Test
	public void resubmitPutsTheEventBackInProgress() throws Exception {
		FailedEventInfo saved = save("C1");
		// After resubmit, the event must sit in the collaboration's instance queue and exactly one
		// state row with status 1 must exist for it.
		manager.resubmitFailedEvent("OrderCollab", "OrderConn", saved.wipIndex, 1, 0, 2);
		CollaborationManager collab = (CollaborationManager) EngineGlobals.getEngine().getAllCollaborations().get("OrderCollab");
		boolean queued = false;
		// Walks every sequencing queue of the collaboration and compares each queued WIP object's
		// index with the resubmitted one.
		for (Enumeration q = collab.getInstanceQueue().enumSDQueues(); q.hasMoreElements();)
			for (Object item : (CxVector) q.nextElement())
				queued |= ((WIPObject) ((SequencedItem) item).getSDElem()).getWIPKey().getIndex() == saved.wipIndex;
		assertTrue(queued);
		assertEquals(1, new PrineVel.PersistentServices.PersistentBusObjState().howManyFailedEventRecords("OrderConn", saved.wipIndex, 1));
	}

	@Test
	public void unknownConnectorCollaborationOrEventIsRefused() throws Exception {
		FailedEventInfo saved = save("D1");
		// Each row holds a collaboration, a connector and the code the refusal must start with; an
		// unknown connector and an unknown collaboration give different codes.
		for (String[] call : new String[][] {{"OrderCollab", "NoConn", "24255"}, {"NoCollab", "OrderConn", "47001"}}) {
			try {
				manager.dropFailedEvent(call[0], call[1], saved.wipIndex);
				fail("must be refused: " + call[0] + "/" + call[1]);
			} catch (EventManagementException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(call[2]));
			}
		}
		try {
			manager.resubmitFailedEvent("NoCollab", "OrderConn", saved.wipIndex, 1, 0, 2);
			fail("an unknown collaboration must be refused");
		} catch (EventManagementException e) {
			// For resubmit, this code only has to appear somewhere in the message, not at its
			// start.
			assertTrue(e.getMessage(), e.getMessage().contains("24265"));
		}
		try {
			// 8888 is an index with no saved event.
			manager.resubmitFailedEvent("OrderCollab", "OrderConn", 8888, 1, 0, 2);
			fail("a missing event must be refused");
		} catch (EventManagementException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("47001"));
		}
	}
}
