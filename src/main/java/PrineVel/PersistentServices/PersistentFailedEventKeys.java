/*
 * Keeps each failed event's key name/value pairs in a table, one row per key, identified by
 * connector name and queue index. The accessor setup methods set the table name, the service names
 * and, unless stripped, the SQL behind them, and doService runs those services by name on a
 * session where they are registered, as createSchema does through registerAccessors. createSchema
 * builds the table for the configured DBMS, records its version and copies rows from the old table
 * when checkIfOldTableExistsForUpgrade found one; upgrade alters an existing table and raises its
 * version. Writes clear an event's rows before inserting its keys. The read methods take their own
 * sessions and release them.
 */
package PrineVel.PersistentServices;

import PrineVel.CxAttrNameValueString;
import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxStringBuffer;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.EngineInterface;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Exceptions.PersistentFailedEventKeysException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.WIPServices.WIPKey;
import PrineVel.WIPServices.WIPObject;

import Server.RepositoryServices.ReposVersion;
import Server.SubmissionServices.SubmissionManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class PersistentFailedEventKeys extends TemporaryPersistentEntity {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 1997, 2004.";

	private final String connectorName = null;
	/**
	 * Leads the detail list of most error messages here; only the String constructor sets it.
	 */
	private String msgPrefix;
	private final int queueIndex = 0;

	/**
	 * Set only by checkIfOldTableExistsForUpgrade; createSchema reads it to decide whether to copy
	 * and drop the old table.
	 */
	private boolean oldTableExists = false; // Indicates if the old table /
											// accessor set exists -- for
											// upgrade scenarios.

	// Old table (esp. needed for upgrade scenarios)
	private static final String OLD_FAILED_EVENT_KEYS_TABLE_NAME = "CxReposFailedEventKeys";

	// Default table name
	public static final String FAILED_EVENT_KEYS_TABLE_NAME = "CxFailedEventKeys";
	/**
	 * createSchema stores this as the table version, and upgrade raises any stored version below
	 * it to this value.
	 */
	private static final String FAILED_EVENT_KEYS_TABLE_VERSION_NUMBER = "4.2.0";

	/**
	 * Column type that alterSQLTableSchema gives to KeyValue and KeyName.
	 */
	private static final String REPOS_DBMS_LONG_NAME_ATTRIBUTE_SQL_SERVER = "nvarchar(255)";

	/**
	 * Passing true sets only the table and service names and leaves the SQL strings as they were.
	 */
	public PersistentFailedEventKeys() {
		this.initAccessors(true);
	}

	// For upgrade-related services
	public PersistentFailedEventKeys(boolean checkIfOldTableExists)
			throws PersistentFailedEventKeysException {
		// The accessors are set first so that myTableName is filled in for the error message if
		// the existence check fails.
		this.initAccessors(true);
		if (checkIfOldTableExists) {
			checkIfOldTableExistsForUpgrade();
		}
	}

	public PersistentFailedEventKeys(String msgPrefix)
			throws PersistentFailedEventKeysException {
		this.msgPrefix = msgPrefix;
		this.initAccessors(true);
	}

	/**
	 * Unlike the constructors, this sets the SQL strings as well as the service names.
	 */
	public void initAccessors() {
		initAccessors(false);
	}

	/**
	 * With stripSQLAccessors true, the method returns after the names, so the SQL fields keep
	 * whatever they held before.
	 */
	public void initAccessors(boolean stripSQLAccessors) {
		this.myTableName = FAILED_EVENT_KEYS_TABLE_NAME;
		this.WRITE = "FEKWrite";
		this.UPDATE = "FEKUpdate";
		this.RETRIEVE = "FEKRetrieve";
		this.DELETE = "FEKDelete";
		this.PREDICATE_RETRIEVE = "FEKPredRetrieve";
		this.FIND_QIDS_FAILED_EVENTS_SORTED = "FEKQIdSort";

		if (stripSQLAccessors) {
			return;
		}

		// SQL
		this.RETRIEVE_ACCESSOR = "select * from " + myTableName;
		this.RETRIEVE_ACCESSOR_WITH_PREDICATE = "select keyName, keyValue "
				+ "from "
				+ myTableName
				+ " where "
				+ "connectorName = ? and " + "queueIndex = ?";
		this.DELETE_ACCESSOR = "delete from " + myTableName + " where "
				+ "connectorName = ? and " + "queueIndex = ?";
		this.UPDATE_ACCESSOR = "select * from " + myTableName;
		// The four placeholders take values in column order connectorName, queueIndex, keyName,
		// keyValue, which is the order the write methods build their row vectors in.
		this.WRITE_ACCESSOR = "insert into " + myTableName
				+ " values (?, ?, ?, ?)";
		// The order by matters: setNumKeys counts runs of equal queueIndex values and needs the
		// rows of one event to arrive together.
		this.FIND_QIDS_FAILED_EVENTS_SORTED_ACCESSOR = "select queueIndex from "
				+ this.myTableName
				+ " where connectorName = ? order by queueIndex";
	}

	/**
	 * Points the same service names at the old table for the copy in createSchema;
	 * FIND_QIDS_FAILED_EVENTS_SORTED and its SQL keep their previous values.
	 */
	public void initAccessorsForOldTable() {
		// Accessors for dealing with the old table (esp. needed for upgrade
		// scenarios).
		this.myTableName = OLD_FAILED_EVENT_KEYS_TABLE_NAME;
		this.WRITE = "FEKWrite";
		this.UPDATE = "FEKUpdate";
		this.RETRIEVE = "FEKRetrieve";
		this.DELETE = "FEKDelete";
		this.PREDICATE_RETRIEVE = "FEKPredRetrieve";

		this.RETRIEVE_ACCESSOR = "select * from CxReposFailedEventKeys";
		this.RETRIEVE_ACCESSOR_WITH_PREDICATE = "select keyName, keyValue from CxReposFailedEventKeys where connectorName = ? and queueIndex = ?";
		this.DELETE_ACCESSOR = "delete from CxReposFailedEventKeys where connectorName = ? and queueIndex = ?";
		this.UPDATE_ACCESSOR = "select * from CxReposFailedEventKeys";
		this.WRITE_ACCESSOR = "insert into CxReposFailedEventKeys values (?, ?, ?, ?)";
	}

	/**
	 * Looks for the old table through a session from pool 2 and releases that session on both the
	 * success path and the error path.
	 */
	private void checkIfOldTableExistsForUpgrade()
			throws PersistentFailedEventKeysException {
		PersistentSession ps = null;
		try {
			ps = EngineGlobals.getPersistentSession(2);
			if (ps.existsTable(null, OLD_FAILED_EVENT_KEYS_TABLE_NAME)) {
				this.oldTableExists = true;
			} else {
				this.oldTableExists = false;
			}
		} catch (InterchangeExceptions ie) {
			if (ps != null) {
				ps.release();
			}

			CxVector vct = new CxVector(2);
			vct.addElement(myTableName);
			vct.addElement(ie.getMessage());

			CxExceptionObject exceptionObject = msg.generateMsg(2164, 8, vct);
			exceptionObject.setExceptionStackString(ie);

			throw new PersistentFailedEventKeysException(exceptionObject);
		}

		ps.release();
	}

	/**
	 * Creates the failed event keys table and its index, records the table
	 * version and, if the old table exists, moves its rows over and drops it.
	 *
	 * @param s
	 *            Persistent Session
	 * @exception PersistentFailedEventKeysException
	 *                Exception thrown
	 */
	public void createSchema(PersistentSession s)
			throws PersistentFailedEventKeysException {
		PersistentSession oldPS = null;
		CxContext.log.logMsg(CxContext.msgs.generateMsg(5029, 2,
				"event management", FAILED_EVENT_KEYS_TABLE_NAME));
		try {
			// Each configured DBMS code gets its own DDL. Codes 1 and 2 use nvarchar for keyName
			// and keyValue, while the others use varchar. Every branch makes a unique index on
			// (connectorName, queueIndex, keyName), so one event can hold each key name only once.
			if (getConfiguredDbms() == 1 || getConfiguredDbms() == 2) {
				s
						.executeImmediate("create table "
								+ FAILED_EVENT_KEYS_TABLE_NAME
								+ " (connectorName varchar(255), queueIndex int, keyName "
								+ "nvarchar(255), "
								+ "keyValue "
								+ "nvarchar(255))");

				s.executeImmediate("create unique clustered index FailedEventKeyIndex on "
						+ FAILED_EVENT_KEYS_TABLE_NAME
						+ "(ConnectorName, QueueIndex, KeyName)");
			} else if (getConfiguredDbms() == 3) {
				s
						.executeImmediate("create table "
								+ FAILED_EVENT_KEYS_TABLE_NAME
								+ " (connectorName varchar(255), queueIndex int, keyName "
								+ "varchar(255), "
								+ "keyValue varchar(255))");

				s.executeImmediate("create unique index FailedEventKeyIndex on "
						+ FAILED_EVENT_KEYS_TABLE_NAME
						+ "(connectorName, queueIndex, keyName)");
			} else if (getConfiguredDbms() == 5) {
				s
						.executeImmediate("create table "
								+ FAILED_EVENT_KEYS_TABLE_NAME
								+ " (connectorName varchar(255), queueIndex int, keyName "
								+ "varchar(255), "
								+ "keyValue varchar(255))");

				s.executeImmediate("create unique index FailedEventKeyIdx on "
						+ FAILED_EVENT_KEYS_TABLE_NAME
						+ "(connectorName, queueIndex, keyName)"
						+ " cluster allow reverse scans");
			} else if (getConfiguredDbms() == 4) {
				s
						.executeImmediate("create table "
								+ FAILED_EVENT_KEYS_TABLE_NAME
								+ " (connectorName varchar(255), queueIndex int, keyName "
								+ "varchar(255), "
								+ "keyValue varchar(255))");

				s.executeImmediate("create unique cluster index FailedEventKeyIndex on "
						+ FAILED_EVENT_KEYS_TABLE_NAME
						+ "(connectorName, queueIndex, keyName)");
			} else {
				// An unknown DBMS code throws before any version is recorded or any data is
				// copied.
				throw new PersistentFailedEventKeysException(msg.generateMsg(
						2139, 6));
			}

			// The version is written only after the table and index exist, so a failed DDL leaves
			// no version behind.
			insertVersion(FAILED_EVENT_KEYS_TABLE_NAME, new CxVersion(
					FAILED_EVENT_KEYS_TABLE_VERSION_NUMBER));

			if (this.oldTableExists) {
				// *** Copy data from old table to the current table.
				oldPS = EngineGlobals.getPersistentSession(2);
				// This switches this object's own table and SQL to the old table, so the
				// registerAccessors and retrieve that follow read from it.
				this.initAccessorsForOldTable();
				PersistentSession pSess = null;
				// Reuse the given session when its pool matches the pool of
				// the old table's session.
				if (oldPS.getSessionPool().authenticate(s.getSessionPool())) {
					// If the pools match, the caller's session does both the read and the write.
					// Otherwise the old rows are read through oldPS and written through s.
					pSess = s;
				} else {
					pSess = oldPS;
				}

				// Read all rows of the old table
				CxVector data = new CxVector();
				// Any accessors already registered under these service names on the session point
				// at the old table from here on.
				registerAccessors(pSess, true);
				retrieve(pSess, data);
				// When the session is shared, switch it back to the new
				// table's accessors before writing.
				if (s == pSess) {
					// Switches the shared session back to the new table's SQL, because write runs
					// the same WRITE service name, which would otherwise insert into the old
					// table.
					this.initAccessors(false);
					registerAccessors(s, true);
				}
				for (Enumeration oe = data.elements(); oe.hasMoreElements();) {
					// Each row from "select *" is a four-element vector in column order, so index
					// 3 is keyValue.
					CxVector singleData = (CxVector) oe.nextElement();
					// A null keyValue is written as an SQL null
					if (singleData.lastElement() == null)
						singleData.setElementAt(new CxSqlNull(5), 3);
					// The copy always writes through s, whichever session did the read.
					this.write(s, singleData);
				}
				// The drop runs through pSess, the session that read the old table.
				pSess.executeImmediate("drop table "
						+ OLD_FAILED_EVENT_KEYS_TABLE_NAME);
				this.deleteVersion(OLD_FAILED_EVENT_KEYS_TABLE_NAME);
				data = null;
				oldPS.release();
			}
		} catch (InterchangeExceptions ie) {
			// Only oldPS is released on failure, since s belongs to the caller.
			if (oldPS != null) {
				oldPS.release();
			}

			CxVector vct = new CxVector(2);
			vct.addElement(myTableName);
			vct.addElement(ie.getMessage());

			CxExceptionObject exceptionObject = msg.generateMsg(2164, 8, vct);
			exceptionObject.setExceptionStackString(ie);

			throw new PersistentFailedEventKeysException(exceptionObject);
		}
	}

	/**
	 * Runs two stages that can both apply. With a stored version of 4.1.0 on DBMS code 1, both
	 * stages run and true is returned. With 4.1.1, only the second stage runs. With 4.2.0, neither
	 * runs and false is returned.
	 */
	public boolean upgrade(PersistentSession pSess, CxVector data)
			throws PersistentFailedEventKeysException {
		boolean upgraded = false;

		ReposVersion thisVersion = new ReposVersion(
				FAILED_EVENT_KEYS_TABLE_NAME,
				FAILED_EVENT_KEYS_TABLE_VERSION_NUMBER);

		try {
			CxVersion reposVersion = this.getVersion(FAILED_EVENT_KEYS_TABLE_NAME);
			// A null stored version skips the first stage, because compareTo is never reached, but
			// it does enter the second stage.
			if (reposVersion != null
					&& reposVersion.compareTo(new CxVersion(4, 1, 1)) < 0) {
				// The first stage runs only for DBMS code 1. It drops the two older indexes if
				// they exist, widens ConnectorName, and adds the current index if it is missing.
				if (getConfiguredDbms() == 1) {
					if (pSess.existsIndex(null,
							FAILED_EVENT_KEYS_TABLE_NAME,
							"FailedEventKeyIndex11")) {
						pSess.executeImmediate("drop index "
								+ FAILED_EVENT_KEYS_TABLE_NAME
								+ ".FailedEventKeyIndex11");
					}
					if (pSess.existsIndex(null,
							FAILED_EVENT_KEYS_TABLE_NAME,
							"FailedEventKeyIndex12")) {
						pSess.executeImmediate("drop index "
								+ FAILED_EVENT_KEYS_TABLE_NAME
								+ ".FailedEventKeyIndex12");
					}

					// Widen ConnectorName to varchar(255)
					pSess
							.executeImmediate("alter table "
									+ FAILED_EVENT_KEYS_TABLE_NAME
									+ " alter column ConnectorName varchar(255)");
					if (!pSess.existsIndex(null,
							FAILED_EVENT_KEYS_TABLE_NAME,
							"FailedEventKeyIndex")) {
						pSess
								.executeImmediate("create unique clustered index FailedEventKeyIndex on "
										+ FAILED_EVENT_KEYS_TABLE_NAME
										+ "(ConnectorName, QueueIndex, KeyName)");
					}

					upgraded = true;
				}
			}
			// The stored version is raised for every DBMS, including those with no column change,
			// and written when none is stored.
			if (reposVersion == null || reposVersion.compareTo(new CxVersion(
					FAILED_EVENT_KEYS_TABLE_VERSION_NUMBER)) < 0) {
				// do upgrades where required
				if (getConfiguredDbms() == 1 || getConfiguredDbms() == 2) {
					// widen KeyValue and KeyName to nvarchar(255)
					alterSQLTableSchema(pSess);
					upgraded = true;
				}
				// Only the version in this ReposVersion changes. Its table name and the update
				// session come from EngineGlobals rather than pSess.
				thisVersion.setEntityVersion(new CxVersion(
						FAILED_EVENT_KEYS_TABLE_VERSION_NUMBER));
				thisVersion.update(EngineGlobals.getPersistentSession(2, -1));
			}
		} catch (InterchangeExceptions ie) {
			throw new PersistentFailedEventKeysException(ie
					.getExceptionObject());
		}

		return upgraded;
	}

	// Widens KeyValue and KeyName to nvarchar(255) and rebuilds the index
	private void alterSQLTableSchema(PersistentSession pSess)
			throws PersistentFailedEventKeysException {
		try {
			/*
			 * Alter KeyValue column of the existing table to accept long
			 * strings.
			 */
			pSess
					.executeImmediate("alter table "
							+ FAILED_EVENT_KEYS_TABLE_NAME
							+ " alter column KeyValue "
							+ REPOS_DBMS_LONG_NAME_ATTRIBUTE_SQL_SERVER);

			if (pSess.existsIndex(null, FAILED_EVENT_KEYS_TABLE_NAME,
					"FailedEventKeyIndex")) {

				/*
				 * Drop the index
				 */
				pSess
						.executeImmediate("Drop Index "
								+ FAILED_EVENT_KEYS_TABLE_NAME
								+ ".FailedEventKeyIndex");
			}
			pSess.executeImmediate("alter table "
					+ FAILED_EVENT_KEYS_TABLE_NAME
					+ " alter column KeyName "
					+ REPOS_DBMS_LONG_NAME_ATTRIBUTE_SQL_SERVER);

			// recreate the index
			pSess.executeImmediate("create unique clustered index FailedEventKeyIndex on "
					+ FAILED_EVENT_KEYS_TABLE_NAME
					+ "(ConnectorName, QueueIndex, KeyName)");
		} catch (Exception e) {
			CxExceptionObject excObj = msg.generateMsg(2260, 8,
					FAILED_EVENT_KEYS_TABLE_NAME, e.toString());
			excObj.setExceptionStackString(e);
			throw new PersistentFailedEventKeysException(excObj);
		}
	}

	/**
	 * Writes one prepared row and is used by the copy in createSchema. On failure, the row's
	 * values are joined with colons in the message, so connector C, index 3, key id and value 7
	 * give "C:3:id:7".
	 */
	private void write(PersistentSession s, CxVector data)
			throws PersistentFailedEventKeysException {
		try {
			s.doService(WRITE, data);
		} catch (PersistentSessionException pse) {
			CxVector v = new CxVector(4);
			CxStringBuffer primaryKey = new CxStringBuffer();
			v.add("");
			v.add("row");
			for (Enumeration vals = data.elements(); vals.hasMoreElements();) {
				primaryKey.append(vals.nextElement());
				if (vals.hasMoreElements()) {
					primaryKey.append(':');
				}
			}
			v.add(primaryKey.toString());
			v.add(pse.getMessage());

			throw new PersistentFailedEventKeysException(msg.generateMsg(
					2118, 6, v));
		}
	}

	public void write(PersistentSession s, WIPKey key)
			throws PersistentFailedEventKeysException {
		// The row identity comes from the WIP key, and the key pairs come from the submission
		// manager.
		String connectorName = key.getConnectorName();
		int queueIndex = key.getIndex();
		CxVector data;
		CxVector keyVct;
		try {
			// delete throws when no rows were removed, and that is the normal case for a first
			// write, so its failure is ignored here. The rows are cleared before the inserts so
			// that rewriting an event does not hit the unique index.
			this.delete(s, key);
		} catch (PersistentFailedEventKeysException pfekexInner) {
		}
		EngineInterface engine = EngineGlobals.getEngine();
		try {
			keyVct = ((SubmissionManager) engine.getSubmissionManager())
					.getAppSpecificKeysForEvent(key);
		} catch (InterchangeExceptions ie) {
			CxVector v = new CxVector(4);
			v.addElement(msgPrefix + ":");
			v.addElement("queueIndex" + " : " + Integer.toString(queueIndex));
			v.addElement("connectorName" + ": " + connectorName);
			v.addElement(ie.getMessage());
			throw new PersistentFailedEventKeysException(msg.generateMsg(
					2118, 6, v));
		}

		// One row is inserted per key pair. A failure stops the loop and throws, and this method
		// does not undo the rows already inserted.
		for (int i = 0, size = keyVct.size(); i < size; i++) {
			data = new CxVector();

			data.addElement(connectorName);
			data.addElement(new Integer(queueIndex));
			data.addElement(((CxAttrNameValueString) keyVct.elementAt(i)).keyName);
			data
					.addElement(((CxAttrNameValueString) keyVct.elementAt(i)).keyValue);
			try {
				s.doService(WRITE, data);
			} catch (PersistentSessionException pse) {
				CxVector v = new CxVector(4);

				v.addElement(msgPrefix + ":");
				v
						.addElement("KeyName : "
								+ ((CxAttrNameValueString) keyVct.elementAt(i)).keyName
								+ ", " + "KeyValue : "
								+ ((CxAttrNameValueString) keyVct.elementAt(i)).keyValue);
				v.addElement("queueIndex" + " : " + Integer.toString(queueIndex)
						+ ", connectorName" + ": " + connectorName);
				v
						.addElement(pse.getMessage()
								+ " (Ignore this exception in the case of multiple instances of the same collaboration triggerred by the same incoming event)");

				throw new PersistentFailedEventKeysException(msg.generateMsg(
						2118, 6, v));
			}
		}
	}

	/**
	 * Works the same way as the WIPKey overload, but takes the key pairs from the business object.
	 * A WIPObject that is not a BusObjMsgObject fails the cast with a ClassCastException before
	 * anything is deleted.
	 */
	public void write(PersistentSession s, WIPObject wipObject)
			throws PersistentFailedEventKeysException {
		CxVector keyVct = ((BusObjMsgObject) wipObject).getBusinessObject()
				.getKeyAttrPairs();
		CxVector data;
		WIPKey key = wipObject.getWIPKey();
		try {
			this.delete(s, key);
		} catch (PersistentFailedEventKeysException pfekexInner) {
		}

		String connectorName = key.getConnectorName();
		int queueIndex = key.getIndex();

		for (int i = 0, size = keyVct.size(); i < size; i++) {
			data = new CxVector();

			data.addElement(connectorName);
			data.addElement(new Integer(queueIndex));
			data.addElement(((CxAttrNameValueString) keyVct.elementAt(i)).keyName);
			data
					.addElement(((CxAttrNameValueString) keyVct.elementAt(i)).keyValue);
			try {
				s.doService(WRITE, data);
			} catch (PersistentSessionException pse) {

				CxVector v = new CxVector(4);
				v.addElement(msgPrefix + ":");
				v.addElement("KeyName : "
						+ ((CxAttrNameValueString) keyVct.elementAt(i)).keyName
						+ ", " + "KeyValue : "
						+ ((CxAttrNameValueString) keyVct.elementAt(i)).keyValue);
				v.addElement("queueIndex" + " : " + Integer.toString(queueIndex)
						+ ", connectorName" + ": " + connectorName);
				v
						.addElement(pse.getMessage()
								+ " (Ignore this exception in the case of multiple instances of the same collaboration triggerred by the same incoming event)");

				throw new PersistentFailedEventKeysException(msg.generateMsg(
						2118, 6, v));
			}
		}
	}

	/**
	 * Runs direct SQL on the new table's name and so bypasses the registered DELETE service.
	 */
	public final void deleteAll(PersistentSession s)
			throws PersistentFailedEventKeysException {
		try {
			s.executeImmediate("delete from " + FAILED_EVENT_KEYS_TABLE_NAME);
		} catch (InterchangeExceptions ie) {
			throw new PersistentFailedEventKeysException(msg.generateMsg(
					2117, 6, "failed event keys", ie.getMessage()));
		}
	}

	/**
	 * Removes every key row of one event.
	 */
	public void delete(PersistentSession s, WIPKey key)
			throws PersistentFailedEventKeysException {
		String connectorName = key.getConnectorName();
		int queueIndex = key.getIndex();

		CxVector data = new CxVector();

		try {
			data.addElement(connectorName);
			data.addElement(new Integer(queueIndex));

			s.doService(DELETE, data);
			// Finding no rows to delete counts as an error, which both write overloads catch and
			// ignore.
			if (s.getUpdateCount() <= 0) {
				CxVector v = new CxVector(5);
				v.addElement(msgPrefix + ":");
				v.addElement("queueIndex");
				v.addElement(Integer.toString(queueIndex));
				v.addElement("connector");
				v.addElement(connectorName);

				throw new PersistentFailedEventKeysException(msg.generateMsg(
						2106, 6, v));
			}
		} catch (InterchangeExceptions ie) {
			// add connector, index to error report.
			CxVector v = new CxVector(5);
			v.addElement(msgPrefix + ":");
			v.addElement("queueIndex");
			v.addElement(Integer.toString(queueIndex));
			v.addElement("connector");
			v.addElement(connectorName);
			throw new PersistentFailedEventKeysException(msg.generateMsg(
					2120, 6, v));
		}
	}

	/**
	 * Collects every row of the current table into allData, one vector per row. It does not
	 * release the session, so the caller keeps ownership of it.
	 */
	private void retrieve(PersistentSession session, CxVector allData)
			throws PersistentFailedEventKeysException {
		CxVector data;

		try {
			session.doService(RETRIEVE);
			while (session.hasMoreElements()) {
				try {
					data = (CxVector) session.nextElement();
					allData.addElement(data);
				} catch (InterchangeExceptions ie) {
					throw new PersistentFailedEventKeysException(ie
							.getExceptionObject());
				}
			}
		} catch (PersistentSessionException pse) {
			throw new PersistentFailedEventKeysException(msg.generateMsg(
					2112, 6, pse.getMessage()));
		}
	}

	/**
	 * Appends to failedKeys without clearing it. An event with no rows adds nothing. The session
	 * from getConnection(0) is released on each shown exit path.
	 */
	public void retrieve(CxVector failedKeys, String connectorName,
			int queueIndex) throws PersistentFailedEventKeysException {
		PersistentSession s;
		try {
			s = getConnection(0);
		} catch (InterchangeExceptions ie) {
			throw new PersistentFailedEventKeysException(ie
					.getExceptionObject());
		}

		CxVector data;

		try {
			data = new CxVector(2);
			data.addElement(connectorName);
			data.addElement(new Integer(queueIndex));

			s.doService(PREDICATE_RETRIEVE, data);

			data = null;

			while (s.hasMoreElements()) {

				try {

					data = (CxVector) s.nextElement();

					CxAttrNameValueString attrValueElement = new CxAttrNameValueString();
					// The predicate query selects keyName and then keyValue, which is the order
					// this mapping reads them in.
					mapToCxAttrNameValueString(data, attrValueElement);

					failedKeys.addElement(attrValueElement);

				} catch (InterchangeExceptions ie) {
					s.release();
					throw new PersistentFailedEventKeysException(ie
							.getExceptionObject());
				}

			}

			s.release();

		} catch (PersistentSessionException pse) {
			s.release();

			CxVector v = new CxVector(5);
			v.addElement(msgPrefix + ":");
			v.addElement("queueIndex" + " : " + Integer.toString(queueIndex));
			v.addElement("connectorName");
			v.addElement(connectorName);
			v.addElement(pse.getMessage());
			throw new PersistentFailedEventKeysException(msg.generateMsg(
					2112, 6, v));
		}

	}

	/**
	 * The positions depend on the column list of RETRIEVE_ACCESSOR_WITH_PREDICATE, with keyName at
	 * 0 and keyValue at 1.
	 */
	private void mapToCxAttrNameValueString(CxVector data,
			CxAttrNameValueString target) {
		int index = 0;

		target.keyName = (String) data.elementAt(index++);
		target.keyValue = (String) data.elementAt(index++);

	}

	// Counts the keys stored for one failed event.
	public int getNumKeys(String connectorName, int queueIndex)
			throws PersistentFailedEventKeysException {
		PersistentSession s;
		int failedTransactionKeyCount = 0;
		try {
			s = getConnection(0);
		} catch (InterchangeExceptions ie) {
			throw new PersistentFailedEventKeysException(ie
					.getExceptionObject());
		}

		CxVector data;
		try {

			data = new CxVector(2);
			data.addElement(connectorName);
			data.addElement(new Integer(queueIndex));

			s.doService(PREDICATE_RETRIEVE, data);

			while (s.hasMoreElements()) {

				failedTransactionKeyCount++;

				try {
					// Each row is fetched only to move the cursor on, and its contents are not
					// used.
					data = (CxVector) s.nextElement();

				} catch (InterchangeExceptions ie) {
					s.release();
					throw new PersistentFailedEventKeysException(ie
							.getExceptionObject());
				}

			}

			s.release();

		} catch (PersistentSessionException pse) {
			s.release();

			CxVector v = new CxVector(5);
			v.addElement(msgPrefix + ":");
			v.addElement("queueIndex" + " : " + Integer.toString(queueIndex));
			v.addElement("connectorName");
			v.addElement(connectorName);
			v.addElement(pse.getMessage());
			throw new PersistentFailedEventKeysException(msg.generateMsg(
					2112, 6, v));
		}
		return failedTransactionKeyCount;
	}

	/**
	 * eventMatchingKeyHM maps each connector name to a vector of queueIndex Integers. WIPKeyHTable
	 * is looked up by connector name followed by queue index, and each WIPKey found gets the
	 * number of key rows its event has.
	 */
	public void setNumKeys(HashMap eventMatchingKeyHM, Hashtable WIPKeyHTable)
			throws PersistentFailedEventKeysException {
		PersistentSession s;
		CxVector data = new CxVector(1);
		CxVector row;
		CxVector connectorIndexes;
		Integer index = null;
		int lastindex = 0;
		int counter = 0;

		// The key set is copied once, and a single session serves every connector, released at the
		// end.
		Object[] allkeys = eventMatchingKeyHM.keySet().toArray();
		try {
			s = getConnection(0);
		} catch (InterchangeExceptions ie) {
			throw new PersistentFailedEventKeysException(ie
					.getExceptionObject());
		}

		for (int i = 0; i < allkeys.length; i++) {
			try {
				// data holds only the connector name for this pass and is emptied at the end of
				// each iteration, so the next query gets one parameter.
				data.addElement(allkeys[i].toString());
				connectorIndexes = (CxVector) eventMatchingKeyHM.get(allkeys[i]);

				s.doService(this.FIND_QIDS_FAILED_EVENTS_SORTED, data);

				while (s.hasMoreElements()) {

					row = (CxVector) s.nextElement();
					index = (Integer) row.firstElement();

					// now we've got the queueIndex of element failed
					if (!connectorIndexes.contains(index)) {
						// Rows for queue indexes outside this connector's list are skipped and do
						// not break a run of equal indexes.
						continue;
					}

					// processing this event
					if (lastindex == 0) {
						counter++;
					} else if (lastindex == index.intValue()) {
						counter++;
					} else {
						WIPKey wipKey = (WIPKey) WIPKeyHTable.get(""
								+ allkeys[i].toString() + lastindex);
						if (wipKey != null) {
							wipKey.setFailedKeyReferenced(counter);
						}
						counter = 1;
					}

					lastindex = index.intValue();

				}
				// This closes the last run, because the loop only writes a count when the index
				// changes.
				WIPKey wipKey = (WIPKey) WIPKeyHTable.get(""
						+ allkeys[i].toString() + lastindex);
				if (wipKey != null) {
					wipKey.setFailedKeyReferenced(counter);
				}
				// The counter and lastindex are reset so the next connector starts a fresh run.
				counter = 0;
				lastindex = 0;
				data.removeAllElements();
			} catch (PersistentSessionException pse) {
				// On a query failure the session is released before the exception is thrown. The
				// message carries the last queueIndex read, which is null if no row was read.
				s.release();

				CxVector v = new CxVector(5);
				v.addElement(msgPrefix + ":");
				v.addElement("queueIndex" + " : " + index);
				v.addElement("connectorName");
				v.addElement(allkeys[i]);
				v.addElement(pse.getMessage());
				throw new PersistentFailedEventKeysException(msg.generateMsg(
						2112, 6, v));
			}
		}

		s.release();
	}

	private final String HIGHEST_QUEUEINDEX_EVENT = "HIGHEST_QUEUEINDEX_CX_FAILED_EVENT_KEYS";
	private final String HIGHEST_QUEUEINDEX_ACCESSOR = "select max(queueIndex) from CxFailedEventKeys where connectorName = ?";

	// finds key rows that have no matching WIP object
	private final String CHECK_WRONG_EVENT = "CHECK_WRONG_CX_FAILED_EVENT_KEYS";
	/**
	 * Finds key rows for the connector whose queueIndex is missing from CxWIPObjects.
	 * getHighestQueueIndex only logs these rows.
	 */
	private final String CHECK_WRONG_ACCESSOR = "select connectorName, queueIndex, keyName from CxFailedEventKeys where connectorName = ? and queueIndex not in (select queueIndex from "
			+ "CxWIPObjects" + ")";

	/**
	 * Checks for such stray rows and then returns the connector's largest queueIndex in the key
	 * table, or 0 when it has none. The session comes from EngineGlobals pool 0 and is released in
	 * the finally block.
	 */
	public int getHighestQueueIndex(String connectorName)
			throws PersistentBusinessObjectException {
		PersistentSession s = new PersistentSession();
		try {
			s = EngineGlobals.getPersistentSession(0);
		} catch (InterchangeExceptions exc) {
			CxVector vct = new CxVector(1);
			vct.addElement(connectorName);
			CxExceptionObject exceptionObject = CxContext.msgs.generateMsg(
					2000, 8, vct, exc.getMessage());
			exceptionObject.setExceptionStackString(exc);

			throw new PersistentBusinessObjectException(exceptionObject);
		}
		try {
			// Each service is registered once per session and reused on later calls.
			if (!s.isAccessorRegistered(HIGHEST_QUEUEINDEX_EVENT)) {
				s.registerAccessor(HIGHEST_QUEUEINDEX_EVENT,
						HIGHEST_QUEUEINDEX_ACCESSOR);
			}

			if (!s.isAccessorRegistered(CHECK_WRONG_EVENT)) {
				s
						.registerAccessor(CHECK_WRONG_EVENT,
								CHECK_WRONG_ACCESSOR);
			}

			CxVector thedata = new CxVector(1);
			CxVector selectedData;

			// check for corrupt rows
			thedata.clear();
			thedata.addElement(connectorName);
			s.doService(CHECK_WRONG_EVENT, thedata);

			// Only the first stray row is reported. The query's other rows are neither read nor
			// logged.
			if (s.hasMoreElements()) {
				CxVector data = (CxVector) s.nextElement();
				String errorMessage = "Table " + FAILED_EVENT_KEYS_TABLE_NAME
						+ " has a wrong record " + "[queueIndex: "
						+ data.get(1) + "; Connector Name: " + data.get(0)
						+ "; key: " + data.get(2)
						+ "], which do not exist in "
						+ "CxWIPObjects"
						+ " table, you can delete this record manually";

				CxExceptionObject errorMsg = CxContext.msgs
						.generateMsg(errorMessage, 4);

				CxContext.log.logMsg(errorMsg);
			}
			// This runs whether or not a stray row was found, before the max query is issued.
			s.commit();

			thedata.clear();
			thedata.addElement(connectorName);
			s.doService(HIGHEST_QUEUEINDEX_EVENT, thedata);

			if (s.hasMoreElements()) {
				selectedData = (CxVector) s.nextElement();
				Integer value = ((Integer) selectedData.firstElement());
				s.flush();
				// max() returns one row with a null value when the connector has no rows, so null
				// is mapped to 0.
				if (null == value) {
					return 0;
				} else {
					return value.intValue();
				}
			}
			return 0;

		} catch (PersistentSessionException pse) {
			throw new PersistentBusinessObjectException(pse
					.getExceptionObject());
		} finally {
			if (s != null) {
				s.release();
			}
		}
	}
}
