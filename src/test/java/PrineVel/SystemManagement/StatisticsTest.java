/*
 * Checks the server monitoring counts. One test causes a failed and a successful login and
 * transport call, runs the persist task to write a statistics row, and compares that row with the
 * live DomainMember counters and with the state table. The other checks that a failure saved
 * through the manager raises the failedEvents value by one.
 */
package PrineVel.SystemManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Collaboration.BusObj;

import PrineVel.BusinessObject;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.EventManagement.FailedEventManager;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;

import PrideTia.IEngineSession;
import PrideTia.ITransportSession;

import Server.TestServer;

import org.junit.Test;

public class StatisticsTest {

	@Test
	public void serverStatisticsRowHoldsTheCounts() throws Exception {
		IEngineSession session = TestServer.client();
		ITransportSession transport = session.login("admin", "admin").IgetTransportSession();
		try {
			// A wrong password must throw, adding one failed access.
			session.login("admin", "wrong");
		} catch (PrideTia.ICxServerError expected) {
		}
		transport.Isend("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><getServerVersion xmlns=\"jts\"/></e:Body></e:Envelope>");
		try {
			// Text that is not XML must fail, adding a failed call; with the refused login, the
			// failed figure is at least 2.
			transport.Isend("not xml");
		} catch (PrideTia.ICwServerException expected) {
		}

		// run and then writeQueue, in this order, before the newest row by statTime is read back.
		new ServerPersistTask().run();
		PersistTask.writeQueue();

		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			s.executeImmediate("select serverName, serverVersion, numFailedAccessEvents, numAccessEvents, numFailedEvents"
				+ " from CxPersistentMonitorServer order by statTime desc");
			CxVector row = (CxVector) s.nextElement();
			s.flush();
			assertEquals("Server1", row.get(0));
			assertEquals("4.3.0.5", row.get(1));
			// The stored failed-access figure is failed access events plus failed calls; the total
			// is access events plus calls.
			assertEquals(DomainMember.failedAccessEvents.get() + DomainMember.failedCalls.get(), row.get(2));
			assertEquals(DomainMember.accessEvents.get() + DomainMember.calls.get(), row.get(3));
			assertTrue((Integer) row.get(2) >= 2);
			s.executeImmediate("select count(*) from CxPBusObjState where objectStatus in (2, 16)");
			// The failed-event figure must equal the count of state rows with status 2 or 16.
			assertEquals(((CxVector) s.nextElement()).get(0), row.get(4));
		} finally {
			s.release();
		}
	}

	@Test
	public void failedEventSavedByTheServerIsCounted() throws Exception {
		TestServer.client().login("admin", "admin").IgetTransportSession().deploy(new FileContent(TestServer.jar(
			java.util.Map.of("Connector/StatConn.xml", "<Connector name=\"StatConn\"/>"))), new ProcessingInstructions());
		// Read before and after the save, so the save must add exactly one.
		int before = Integer.parseInt((String) new DomainMember().getValue("failedEvents"));
		((FailedEventManager) EngineGlobals.getEngine().getInterchangeObject("FAILED EVENT MANAGER")).saveFailedEvent(
			"StatCollab", "StatConn", new BusObj(new BusinessObject("Order\nCreate\n*orderId=F1")), "failed");
		assertEquals(String.valueOf(before + 1), new DomainMember().getValue("failedEvents"));
	}
}
