/*
 * Tests the persistence layer against the test server's database. The event helper stores a WIP
 * object and writes a state row for an owner, connector, index, status and message, and the tests
 * query those rows through the state, failed-event-key and session APIs. Each test uses its own
 * owner and connector names so rows in the shared tables do not mix between tests. Further tests
 * cover moving an older failed-event-keys table, recording a missing table version, SQL errors,
 * and returning sessions when a load fails.
 */
package PrineVel.PersistentServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import PrineVel.CxAttrNameValueString;
import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.PersistentBusObjStateException;
import PrineVel.Exceptions.PersistentFailedEventKeysException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.Exceptions.TempPersistentEntityException;
import PrineVel.WIPServices.WIPKey;
import PrineVel.WIPServices.WIPUtility;

import Server.TestServer;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class PersistenceTest {

	/**
	 * Customer Create object whose starred id is the event index, so index 7 gives key id with
	 * value 7.
	 */
	static final String BO = "Customer\nCreate\n*id=%d\nname=Ann";

	@BeforeClass
	public static void boot() throws Exception {
		TestServer.start();
	}

	/** A stored WIP object and a state row of the given status for connector/index. */
	static PersistentBusObjState event(String owner, String connector, int index, int status, String message) throws Exception {
		// Session 0 is only held for the WIP object write and released before the state row is
		// written.
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		new PersistentBusinessObject("CxWIPObjects").write(s, new WIPKey(connector, index, null, "Customer", "Create"),
			String.format(BO, index));
		s.release();
		// The returned instance is the written row, so callers can make further calls on it.
		PersistentBusObjState state = new PersistentBusObjState();
		state.setStateOwnerName(owner);
		state.setConnectorName(connector);
		state.setQueueIndex(index);
		state.setStatus(status);
		state.setMessage(message);
		state.write();
		return state;
	}

	/**
	 * Wraps retrieve, which fills a caller's vector, so tests get one connector and index's keys
	 * as a return value.
	 */
	static CxVector retrieve(PersistentFailedEventKeys keys, String connector, int index) throws Exception {
		CxVector found = new CxVector();
		keys.retrieve(found, connector, index);
		return found;
	}

	@Test
	public void writeThenLoadWithMessage() throws Exception {
		event("CollabW", "ConnW", 1, 2, "failed: no such customer");
		CxVector result = new CxVector();
		// Each filter string here starts with "and" and names the state table by its alias s.
		new PersistentBusObjState().loadWithMessage(0, result, " and s.connectorName = 'ConnW'");
		assertEquals(1, result.size());
		PersistentBusObjState loaded = (PersistentBusObjState) result.get(0);
		assertEquals("failed: no such customer", loaded.getMessage());
		assertEquals("Customer", loaded.getBusObjName());
		assertEquals("Create", loaded.getBusObjVerb());
		assertEquals(2, loaded.getStatus());
		// A second row for the same owner with status 1; load by owner with true must return only
		// this row, index 2.
		event("CollabW", "ConnW", 2, 1, "in progress");
		CxVector byOwner = new CxVector();
		new PersistentBusObjState().load(byOwner, "CollabW", true);
		assertEquals(1, byOwner.size());
		assertEquals(2, ((PersistentBusObjState) byOwner.get(0)).getQueueIndex());
	}

	@Test
	public void countsOnKnownRows() throws Exception {
		event("CollabC", "ConnC", 1, 2, "one");
		event("CollabC", "ConnC", 2, 2, "two");
		event("CollabC", "ConnC", 3, 1, "three");
		PersistentBusObjState q = new PersistentBusObjState();
		// Summed because each call counts one index; indexes 1 and 2 have status 2, index 3 has
		// status 1.
		assertEquals(2, q.howManyFailedEventRecords("ConnC", 1, 2) + q.howManyFailedEventRecords("ConnC", 2, 2));
		assertEquals(3, q.maxQueueIndexForConnector("ConnC"));
		assertEquals(2, q.getEventCountForOwnerForStatus(2, "CollabC"));
		assertEquals(2, q.countEventsInStatus(2, " and s.connectorName = 'ConnC'"));
		// Both calls count only the two status 2 rows, and the status 1 row at index 3 is not
		// unresolved.
		assertEquals(2, q.countUnresolvedEvents(0, " and s.connectorName = 'ConnC'"));
		assertEquals(2, q.countEventsInStatus(0, " and s.connectorName = 'ConnC'"));
		assertTrue(q.isItAnUnresolvedEvent("ConnC", 1));
		assertFalse(q.isItAnUnresolvedEvent("ConnC", 3));
		// The WIP object for index 3 is referenced by exactly one state row.
		assertEquals(1, q.getWipRefCount("ConnC", 3));
		CxVector owners = new CxVector();
		q.getAllStateOwnerNames(owners);
		assertTrue(owners.contains("CollabC"));
	}

	@Test
	public void workflowStateRoundTrip() throws Exception {
		// The expiration is set one second in the past, so the event is already expired; recording
		// the response then ends its waiting state.
		PersistentBusObjState state = event("CollabF", "ConnF", 1, 1, "waiting");
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			state.setWorkflowExpirationDateTime(s, "uuid-F1", "ConnF", 1, "Scenario", 3, "CollabF", "CollabF",
				new java.sql.Timestamp(System.currentTimeMillis() - 1000), false);
			assertTrue(state.existsWaitingWorkflowEvent("uuid-F1", "CollabF", "Scenario", 3));
			// Exactly one expired event is expected, so no other row in the table may be expired
			// and waiting.
			assertEquals(1, state.getExpiredWorkflowEvents().size());
			assertTrue(state.setWorkflowResponseArrival(s, "uuid-F1", "CollabF", "Scenario", 3));
			assertFalse(state.existsWaitingWorkflowEvent("uuid-F1", "CollabF", "Scenario", 3));
		} finally {
			s.release();
		}
	}

	@Test
	public void failedEventKeysWriteRetrieveDelete() throws Exception {
		event("CollabK", "ConnK", 7, 2, "failed");
		PersistentFailedEventKeys keys = new PersistentFailedEventKeys("Keys");
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			// Only a WIPKey is given, and the keys read back match the object event stored, key id
			// with value 7.
			keys.write(s, new WIPKey("ConnK", 7, null, "Customer", "Create"));
			CxVector found = retrieve(keys, "ConnK", 7);
			assertEquals(1, found.size());
			CxAttrNameValueString key = (CxAttrNameValueString) found.get(0);
			assertEquals("id", key.keyName);
			assertEquals("7", key.keyValue);
			assertEquals(7, keys.getHighestQueueIndex("ConnK"));
			keys.delete(s, new WIPKey("ConnK", 7, null, "Customer", "Create"));
			assertEquals(0, retrieve(keys, "ConnK", 7).size());
			try {
				// Deleting the same keys again matches nothing and must raise an error whose
				// message starts with 2120.
				keys.delete(s, new WIPKey("ConnK", 7, null, "Customer", "Create"));
				fail("a delete that matches nothing is an error");
			} catch (PersistentFailedEventKeysException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("2120"));
			}
		} finally {
			s.release();
		}
	}

	@Test
	public void oldFailedEventKeysTableIsMoved() throws Exception {
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			// Recreates the older table with one row whose keyValue is null, and drops the current
			// table so createSchema must rebuild it and move the row.
			s.executeImmediate("create table CxReposFailedEventKeys (connectorName varchar(255), queueIndex int,"
				+ " keyName varchar(255), keyValue varchar(255))");
			s.executeImmediate("insert into CxReposFailedEventKeys values ('ConnO', 4, 'id', null)");
			s.executeImmediate("drop table CxFailedEventKeys");
			// After createSchema the older table must be gone and its row readable through a
			// default instance, null value kept.
			PersistentFailedEventKeys keys = new PersistentFailedEventKeys(true);
			keys.initAccessors();
			keys.createSchema(s);
			assertFalse(s.existsTable(null, "cxreposfailedeventkeys"));
			CxVector found = retrieve(new PersistentFailedEventKeys(), "ConnO", 4);
			assertEquals(1, found.size());
			assertNull(((CxAttrNameValueString) found.get(0)).keyValue);
		} finally {
			s.release();
		}
	}

	@Test
	public void writeFailedEventToTablesMarksFailedOrDropsDuplicate() throws Exception {
		// writeFailedEventToTables must turn this status 1 row into a status 2 row and write the
		// event's keys.
		event("CollabU", "ConnU", 1, 1, "in progress");
		WIPUtility.writeFailedEventToTables(new WIPKey("ConnU", 1, null, "Customer", "Create"), "boom", "CollabU", null);
		PersistentBusObjState q = new PersistentBusObjState();
		assertEquals(1, q.howManyFailedEventRecords("ConnU", 1, 2));
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		assertEquals(1, retrieve(new PersistentFailedEventKeys(), "ConnU", 1).size());
		s.release();

		// Second case: a status 2 row tied to uuid-U2 through updateStatusByKeys; writing the
		// failure again under that uuid must leave no status 2 row for index 2.
		PersistentBusObjState dup = event("CollabU", "ConnU", 2, 2, "failed before");
		s = EngineGlobals.getPersistentSession(0);
		q.updateStatusByKeys(s, 2, "ConnU", 2, "uuid-U2", "CollabU");
		s.release();
		WIPUtility.writeFailedEventToTables(new WIPKey("ConnU", 2, null, "Customer", "Create"), "again", "CollabU", "uuid-U2");
		assertEquals(0, q.howManyFailedEventRecords("ConnU", 2, 2));
	}

	@Test
	public void stateCountsOfOneConnectorDoNotReachAnother() throws Exception {
		event("CollabS", "ConnSA", 5, 2, "a");
		event("CollabS", "ConnSB", 3, 2, "b");
		Map<String, Integer> counts = new HashMap<>();
		// Each key is connector plus a one-digit index; substring(0, 6) and charAt(6) split
		// "ConnSB3" into ConnSB and 3, which works because both names are six characters long.
		Hashtable<String, WIPKey> inMem = new Hashtable<>();
		for (String key : new String[] {"ConnSA5", "ConnSB3", "ConnSB5"})
			inMem.put(key, new WIPKey(key.substring(0, 6), key.charAt(6) - '0', null, "Customer", "Create") {
				// Records each count it is given, so the test sees which keys howManyStateRecords
				// updated.
				public void setStateRefCount(int count) {
					counts.put(key, count);
				}
			});
		// Eligible indexes per connector are ConnSA 5 and ConnSB 3; ConnSB5 is not eligible for
		// ConnSB and must get no count.
		LinkedHashMap<String, CxVector> eligible = new LinkedHashMap<>();
		eligible.put("ConnSA", new CxVector());
		eligible.get("ConnSA").add(5);
		eligible.put("ConnSB", new CxVector());
		eligible.get("ConnSB").add(3);
		new PersistentBusObjState().howManyStateRecords(eligible, inMem);
		// A count for ConnSB5 would mean ConnSA's row at index 5 was counted for ConnSB.
		assertEquals(Map.of("ConnSA5", 1, "ConnSB3", 1), counts);
	}

	@Test
	public void failedEventKeysUpgradeRecordsAMissingVersion() throws Exception {
		PersistentFailedEventKeys keys = new PersistentFailedEventKeys(true);
		keys.initAccessors();
		// With its version record removed, upgrade must record 4.2.0 again.
		keys.deleteVersion(PersistentFailedEventKeys.FAILED_EVENT_KEYS_TABLE_NAME);
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			keys.upgrade(s, null);
		} finally {
			s.release();
		}
		assertEquals("4.2.0", keys.getVersion(PersistentFailedEventKeys.FAILED_EVENT_KEYS_TABLE_NAME).toString());
	}

	@Test
	public void sqlFailureSurfacesWithItsMessage() throws Exception {
		PersistentBusObjState state = new PersistentBusObjState();
		try {
			// The database rejects the unknown column, and the message must name it in whatever
			// case the database reports.
			state.loadWithMessage(0, new CxVector(), " and s.noSuchColumn = 1");
			fail("bad SQL must fail");
		} catch (PersistentBusObjStateException e) {
			assertTrue(e.getMessage(), e.getMessage().toUpperCase().contains("NOSUCHCOLUMN"));
		}
	}

	@Test
	public void failedLoadWithMessageGivesBothSessionsBack() throws Exception {
		// Sessions taken minus sessions given back.
		int[] taken = new int[1];
		// A separate pool built from the running configuration's Database settings, whose giveBack
		// decrements the counter.
		PersistentSessionPool pool = new PersistentSessionPool(CxContext.config.get("Database", "driver", null),
				CxContext.config.get("Database", "url", null), CxContext.config.get("Database", "user", null),
				CxContext.config.get("Database", "password", null), 0) {
			void giveBack(PersistentSession s) {
				taken[0]--;
				super.giveBack(s);
			}
		};
		// Draws each session from that pool and counts it, wrapping a session error in the
		// exception type the signature declares.
		PersistentBusObjState state = new PersistentBusObjState() {
			public PersistentSession getConnection(int unused) throws TempPersistentEntityException {
				try {
					taken[0]++;
					return pool.getSession();
				} catch (PersistentSessionException e) {
					throw new TempPersistentEntityException(e.getExceptionObject());
				}
			}
		};
		try {
			state.loadWithMessage(0, new CxVector(), " and s.noSuchColumn = 1");
			fail("bad SQL must fail");
		} catch (PersistentBusObjStateException e) {
			// 0 means each session drawn during the failed load went back to the pool.
			assertEquals(0, taken[0]);
		}
	}
}
