package PrineVel.SystemManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.PersistentServices.PersistentSession;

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
			session.login("admin", "wrong");
		} catch (PrideTia.ICxServerError expected) {
		}
		transport.Isend("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><getServerVersion xmlns=\"jts\"/></e:Body></e:Envelope>");
		try {
			transport.Isend("not xml");
		} catch (PrideTia.ICwServerException expected) {
		}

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
			assertEquals(DomainMember.failedAccessEvents.get() + DomainMember.failedCalls.get(), row.get(2));
			assertEquals(DomainMember.accessEvents.get() + DomainMember.calls.get(), row.get(3));
			assertTrue((Integer) row.get(2) >= 2);
			s.executeImmediate("select count(*) from CxPBusObjState where objectStatus = 2");
			assertEquals(((CxVector) s.nextElement()).get(0), row.get(4));
		} finally {
			s.release();
		}
	}
}
