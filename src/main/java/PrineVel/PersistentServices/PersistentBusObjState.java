package PrineVel.PersistentServices;

import PrineVel.CxConfig;
import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxLogging;
import PrineVel.CxVector;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.DuplicateAccessorException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentBlobException;
import PrineVel.Exceptions.PersistentBusObjStateException;
import PrineVel.Exceptions.PersistentBusinessObjectException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.Exceptions.TempPersistentEntityException;
import PrineVel.WIPServices.WIPKey;
import PrineVel.workflow.WorkflowUuidGenerator;

import Server.RepositoryServices.RepositoryEntity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * The <code>PersistentBusObjState</code> class provides the interface to the tables called CxPBusObjState and
 * CxPBusObjMessage, which maintain the state of a business object on the Interchange Server.
 */
public class PersistentBusObjState extends TemporaryPersistentEntity {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 1997, 2004.";

	private String stateOwnerName;
	private String connectorName;
	private int queueIndex;
	private int stateStatus;
	private String stateMessage;
	
	private String failureDateTime;
	private String expirationDateTime;
	private String scenarioName;
	private int scenarioState;
	private String uuid;
	private String callingCollabName;
	
	private long blobID;
	private int eventSeqKey;

	private String busObjName;
	private String busObjVerb;

	private boolean subQueriesInitialized;
	
	private String COUNTSTATES;
	private String COUNTSTATES_ACCESSOR;
	private String COUNT_PRED_STATES;
	private String COUNT_PRED_STATES_ACCESSOR;
	private String RETRIEVE_STATES_FOR_CONNECTOR;
	private String RETRIEVE_STATES_FOR_CONNECTOR_ACCESSOR;
	private String RETRIEVE_STATES;
	private String RETRIEVE_STATES_ACCESSOR;

	private String DELETE_STATE_MESSAGE;
	private String DELETE_STATE_MESSAGE_ACCESSOR;
	private String INSERT_STATE_MESSAGE;
	private String INSERT_STATE_MESSAGE_ACCESSOR;
	private String GET_STATE_MESSAGE;
	private String GET_STATE_MESSAGE_ACCESSOR;
	private String GET_STATE_MESSAGE_BLOB_ID;
	private String GET_STATE_MESSAGE_BLOB_ID_ACCESSOR;

	private String UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER;
	private String UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER_ACCESSOR;
	private String UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR;
	private String UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR_ACCESSOR;

	private String SET_WORKFLOW_EXPIRATION_DATETIME;
	private String SET_WORKFLOW_EXPIRATION_DATETIME_ACCESSOR;
	private String SET_WAITING_WORKFLOW_EVENT_STATUS;
	private String SET_WAITING_WORKFLOW_EVENT_STATUS_ACCESSOR;
	private String GET_WAITING_WORKFLOW_EVENT_COUNT;
	private String GET_WAITING_WORKFLOW_EVENT_COUNT_ACCESSOR;
	private String SET_INBOUND_WORKFLOW_EVENT_STATUS;
	private String SET_INBOUND_WORKFLOW_EVENT_STATUS_ACCESSOR;
	private String GET_INBOUND_WORKFLOW_EVENT_COUNT;
	private String GET_INBOUND_WORKFLOW_EVENT_COUNT_ACCESSOR;
	private String RETRIEVE_EXPIRED_WORKFLOW_EVENTS;
	private String RETRIEVE_EXPIRED_WORKFLOW_EVENTS_ACCESSOR;
	private String RESET_WORKFLOW_EXPIRATION_DATETIME;
	private String RESET_WORKFLOW_EXPIRATION_DATETIME_ACCESSOR;
	private String RETRIEVE_WORKFLOW_RESPONSE;
	private String RETRIEVE_WORKFLOW_RESPONSE_ACCESSOR;
	private String RETRIEVE_WAITING_WORKFLOW_UUID;
	private String RETRIEVE_WAITING_WORKFLOW_UUID_ACCESSOR;
	
	private String RETRIEVE_WIP_REF_COUNT;
	private String RETRIEVE_WIP_REF_COUNT_ACCESSOR;

	private String JOIN_LOAD_FAILED_STATES_WITH_MESSAGE;
	private String JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR;
	
	private String UPGRADE_TIME_OF_FAILED_STATES;
	private String UPGRADE_TIME_OF_FAILED_STATES_ACCESSOR;

	private String GET_LAST_QUEUE_INDEX_FOR_CONNECTOR;
	private String GET_LAST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR;
	private String GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX;
	private String GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR;
	private String ALL_DISTINCT_STATE_OWNER_NAMES;
	private String ALL_DISTINCT_STATE_OWNER_NAMES_ACCESSOR;
	private String ALL_DISTINCT_CALLING_COLLAB_NAMES;
	private String ALL_DISTINCT_CALLING_COLLAB_NAMES_ACCESSOR;
	
	private String RETRIEVE_ALL_EVENTS_SORTED_ACCESSOR;
    private static String MESSAGE_CHUNK_TO_BLOBID_STR;
    private static String SQUERY_STATE_MESSAGE_FOR_OWNER_AND_CONNECTOR;

	private String UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX;
	private String UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR;

	private String INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX;
	private String INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR;

	private String COUNT_EVENTS_BY_OWNER;
	private String COUNT_EVENTS_BY_OWNER_ACCESSOR;
	private String COUNT_EVENTS_BY_OWNERSTATE;
	private String COUNT_EVENTS_BY_OWNERSTATE_ACCESSOR;
	private String RETRIEVE_BY_OWNER;
	private String RETRIEVE_BY_OWNER_ACCESSOR;
	private String UPDATE_STATUS_BY_KEYS;
	private String UPDATE_STATUS_BY_KEYS_ACCESSOR;
	
	private String RETRIEVE_ALL_EVENTS_SORTED;
	private final String COUNT_EVENT_BY_UUID = "CountEventByUUID";
	private String COUNT_EVENT_BY_UUID_ACCESSOR;
	private final String FIND_FAILED_EVENT = "FindFailedEvent";
	private String FIND_FAILED_EVENT_ACCESSOR;
	private String COUNT_ANY_UNRESOLVED_EVENTS_BY_OWNER;
	private String COUNT_ANY_UNRESOLVED_EVENTS_BY_OWNER_ACCESSOR;

	public static final String JOIN_LOAD_FAILED_STATES_RESULT_SET = " s.stateOwnerName, s.connectorName, s.queueIndex, s.objectStatus, m.messageChunk, o.busObjName, o.busObjVerb, s.failureDateTime, s.expirationDateTime, s.scenarioName, s.scenarioState, s.UUID,  s.callingCollabName";
	public static final String JOIN_LOAD_FAILED_STATES_WITH_CLAUSE = " order by s.connectorName, s.stateOwnerName, s.queueIndex ";
	public static final String STATE_TABLE_NAME = "CxPBusObjState";
	public static final CxVersion STATE_TABLE_VERSION_NUMBER = new CxVersion(4, 3, 0);
	public static final String MESSAGE_TABLE_NAME = "CxPBusObjMessage";
	public static final CxVersion MESSAGE_TABLE_VERSION_NUMBER = new CxVersion(4, 2, 0);
	public static final String SUBSYSTEM_DBMS = "WIP_DBMS";
	public static final String SUBSYSTEM_NAME = "WIP_SERVICE";
	public static final int MESSAGE_CHUNK_LENGTH = 254;
	public static final short BY_CONNECTOR = 1;
	public static final short BY_OWNER = 2;
	private static final String DELIM = "\u0005";

	public PersistentBusObjState() {
		initAccessors(true);
		initSpecialAccessors(false);
		initSubQueryStrings();
	}
	
	private PersistentBusObjState(CxVector v) throws PersistentBusObjStateException {
		initAccessors(true);
		initSpecialAccessors(true);
		initSubQueryStrings();
		mapFromVector(v);
	}
	
	private PersistentBusObjState(CxVector v, boolean setMessageOnly) throws PersistentBusObjStateException {
		mapMsgFromVector(v);
	}
	
	/**
	 * Initialize the accessor strings.
	 */
	public void initAccessors() {
		initAccessors(false);
	}
	
	/**
	 * Initialize the accessor strings.
	 * @param initOnlyNames Set true if only accessor names should be initialized
	 */
	public void initAccessors(boolean initOnlyNames) {
	
		myTableName = STATE_TABLE_NAME;
		subsystemName = SUBSYSTEM_NAME;
		subsystemDbms = SUBSYSTEM_DBMS;

		DELETE = "PBOSDelete";
		WRITE = "PBOSWrite";
		RETRIEVE = "PBOSRetrieve";
		UPDATE = "PBOSUpdate";
		PREDICATE_RETRIEVE = "PBOSPredRetrieve";
		
		if (initOnlyNames) {
			return;
		}
		
		RETRIEVE_ACCESSOR = "select * from " + myTableName + " order by queueIndex";
		RETRIEVE_ACCESSOR_WITH_PREDICATE = "select * from " + myTableName 
									+ " where stateOwnerName = ? and objectStatus = ? order by queueIndex";
		WRITE_ACCESSOR = "insert into " + myTableName + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		DELETE_ACCESSOR = "delete from " + myTableName + " where stateOwnerName = ? and connectorName = ?"
																	+ " and queueIndex = ?";
		UPDATE_ACCESSOR = "update " + myTableName + " set objectStatus = ?, failureDateTime = ? where stateOwnerName"
														 + " = ? and connectorName = ? and queueIndex = ?";
	}

	/**
	 * Initialize the accessor strings for this class.
	 */
	public void initSpecialAccessors() {
		initSpecialAccessors(false);
	}

	/**
	 * Initialize the accessor strings for this class.
	 * @param initOnlyNames Set true if only accessor names should be initialized
	 */
	public void initSpecialAccessors(boolean initOnlyNames) {

		COUNTSTATES = "PBOSCountStates";
		COUNT_PRED_STATES = "PBOSCountFailedStates";
		RETRIEVE_STATES_FOR_CONNECTOR = "PBOSGetConnectorStates";
		RETRIEVE_STATES = "PBOSGetWorkingStates";
		GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX = "PBOSGetConnectorStateForQueueIndex";
		UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX = "PBOSUnresolvedEventsForConnectorStateForQueueIndex";
		INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX = "PBOSInTransitRuntimeEventsForConnectorStateForQueueIndex";
		DELETE_STATE_MESSAGE = "PBOSDeleteMessage";
		INSERT_STATE_MESSAGE = "PBOSInsertMessage";
		GET_STATE_MESSAGE = "PBOSGetMessage";
		GET_STATE_MESSAGE_BLOB_ID = "PBOSGetMessageBlobId";
		GET_LAST_QUEUE_INDEX_FOR_CONNECTOR = "PBOSLastQIndexForConn";
		UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR = "PBOSGetReubmissionInprogress";
		UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER = "PBOSUpdateReubmissionInprogress";
		SET_WORKFLOW_EXPIRATION_DATETIME = "PBOSSetWorkflowExpirationDateTime";
		SET_WAITING_WORKFLOW_EVENT_STATUS = "PBOSSetWaitingWorkflowEventStatus";
		GET_WAITING_WORKFLOW_EVENT_COUNT = "PBOSGetWaitingWorkflowEventCount";
		SET_INBOUND_WORKFLOW_EVENT_STATUS = "PBOSSetInboundWorkflowEventStatus";
		GET_INBOUND_WORKFLOW_EVENT_COUNT = "PBOSGetInboundWorkflowEventCount";
		RETRIEVE_EXPIRED_WORKFLOW_EVENTS = "PBOSRetrieveExpiredWorkflowEvents";
		RESET_WORKFLOW_EXPIRATION_DATETIME = "PBOSResetWorkflowExpirationDateTime";
		RETRIEVE_WORKFLOW_RESPONSE = "PBOSRetrieveWorkflowResponse";
		RETRIEVE_WAITING_WORKFLOW_UUID = "PBOSRetrieveWaitingWorkflowUUID";
		RETRIEVE_WIP_REF_COUNT = "PBOSRetrieveWIPRefCount";
		ALL_DISTINCT_STATE_OWNER_NAMES = "PBOSGetStateOwnerNames";
		ALL_DISTINCT_CALLING_COLLAB_NAMES = "PBOSGetCallingCollabNames";
		COUNT_EVENTS_BY_OWNERSTATE = "PBOSGetCountForAOwnerSpecificStatus";
		COUNT_EVENTS_BY_OWNER = "PBOSGetCountForAOwner";
		RETRIEVE_BY_OWNER = "PBOSGetRecoveryStateForAOwner";
		UPDATE_STATUS_BY_KEYS = "PBOSUpdateStatusByKeys";
		RETRIEVE_ALL_EVENTS_SORTED = "PBOSRetrieveAllEventsSorted";
		COUNT_ANY_UNRESOLVED_EVENTS_BY_OWNER = "PBOSGetCountForAOwnerRegardlessStatus";
		
		if (initOnlyNames) {
			return;
		}
		
		COUNTSTATES_ACCESSOR = "select count(*) from " + myTableName + " where connectorName = ? and queueIndex = ?";
		COUNT_PRED_STATES_ACCESSOR = "select count(*) from " + myTableName
							+ " where connectorName = ? and queueIndex = ? and objectStatus = ?";
		RETRIEVE_STATES_FOR_CONNECTOR_ACCESSOR = "select * from " + myTableName
								+ " where connectorName = ? and objectStatus = ? order by queueIndex";
		RETRIEVE_STATES_ACCESSOR = "select * from " + myTableName + " where objectStatus = ? order by queueIndex";
		GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR = "select * from " + myTableName + " where connectorName"
										+ " = ? and queueIndex = ? and objectStatus = ?";
		DELETE_STATE_MESSAGE_ACCESSOR = "delete from " + MESSAGE_TABLE_NAME
							+ " where stateOwnerName = ? and connectorName = ? and queueIndex = ?";
		INSERT_STATE_MESSAGE_ACCESSOR = "insert into " + MESSAGE_TABLE_NAME + " values(?,?,?,?,?)";
		GET_STATE_MESSAGE_ACCESSOR = "select * from " + MESSAGE_TABLE_NAME
								+ " where stateOwnerName = ? and connectorName = ? and queueIndex = ? ";
		GET_STATE_MESSAGE_BLOB_ID_ACCESSOR = "select messageChunk from " + MESSAGE_TABLE_NAME
							+ " where stateOwnerName = ? and connectorName = ? and queueIndex = ? ";
		UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR_ACCESSOR = "update " + myTableName + " set objectStatus = ?"
								+ " where connectorName = ? and objectStatus = ?";
		UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER_ACCESSOR = "update " + myTableName + " set objectStatus = ?"
													+ " where stateOwnerName = ? and objectStatus = ?";
		GET_LAST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR = "select max(queueIndex) from " + myTableName
															+ " where connectorName = ?";
		COUNT_EVENTS_BY_OWNER_ACCESSOR = "select count(*) from " + myTableName + " where stateOwnerName = ?"
																			+ " and objectStatus != 2";
		COUNT_EVENTS_BY_OWNERSTATE_ACCESSOR = "select count(*) from " + myTableName + " where stateOwnerName"
												+ " = ? and objectStatus = ?";
		RETRIEVE_BY_OWNER_ACCESSOR = "select * from " + myTableName + " where ((stateOwnerName = ? and "
													+ "callingCollabName is NULL) or callingCollabName = ? ) and objectStatus != 2"
													+ " order by queueIndex";
		COUNT_ANY_UNRESOLVED_EVENTS_BY_OWNER_ACCESSOR = "select count(*) from " + myTableName + " where stateOwnerName = ?";
		UPDATE_STATUS_BY_KEYS_ACCESSOR = "update " + myTableName + " set objectStatus = ?, UUID = ? "
					+ " where connectorName = ? and queueIndex = ? "
					+ " and stateOwnerName = ?";
		SET_WORKFLOW_EXPIRATION_DATETIME_ACCESSOR = "update " + myTableName + " set objectStatus = ?, failureDateTime = ?, expirationDateTime = ?, "
					+ " scenarioName = ?, scenarioState = ?, UUID = ?, "
					+ " callingCollabName = ? "
					+ " where connectorName = ? and queueIndex = ? "
					+ " and stateOwnerName = ?";
		SET_WAITING_WORKFLOW_EVENT_STATUS_ACCESSOR = "update " + myTableName + " set objectStatus = ?, failureDateTime = ?"
								+ " where uuid = ? and objectStatus = 11";
		GET_WAITING_WORKFLOW_EVENT_COUNT_ACCESSOR = "select count(*) from " + myTableName + " where uuid = ? "
										+ " and objectstatus = 11";
		SET_INBOUND_WORKFLOW_EVENT_STATUS_ACCESSOR = "update " + myTableName + " set objectStatus = ?, failureDateTime = ?"
								+ " where uuid = ? and objectstatus = 11";
		GET_INBOUND_WORKFLOW_EVENT_COUNT_ACCESSOR = "select count(*) from " + myTableName + " where uuid = "
										+ " ?  and objectStatus = 11";
		RETRIEVE_EXPIRED_WORKFLOW_EVENTS_ACCESSOR = "select * from " + myTableName + " a "
									+ " where a.objectStatus = 11 and a.expirationDateTime is not null and a.expirationDateTime < ?";
		RESET_WORKFLOW_EXPIRATION_DATETIME_ACCESSOR = "update " + myTableName + " set expirationDateTime = ? "
									+ " where objectStatus = 11 and expirationDateTime is not null"
									+ " and expirationDateTime < ?";
		RETRIEVE_WORKFLOW_RESPONSE_ACCESSOR = "select * from " + myTableName + " where  uuid = ? and objectstatus = 12";
		RETRIEVE_WAITING_WORKFLOW_UUID_ACCESSOR = "select * from " + myTableName + " where objectStatus = 11 and"
								+ " stateOwnerName = ? and connectorName = ? and queueIndex = ?";
		RETRIEVE_WIP_REF_COUNT_ACCESSOR = "select count(*) from " + myTableName
								+ " where connectorName = ? and queueIndex = ?";
		GET_LAST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR = "select max(queueIndex) from " + myTableName
														+ " where connectorName = ?";
		UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR = "select * from " + myTableName
								+ " where connectorName = ? and queueIndex = ? "
								+ " and objectStatus in (?, ?, ?, ?, ?, ?) ";
		INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR =
										"select * from " + myTableName + " where connectorName = ? and queueIndex = ? "
																					+ " and objectStatus = ? ";
		ALL_DISTINCT_STATE_OWNER_NAMES_ACCESSOR = "select distinct stateOwnerName from " + myTableName;
		ALL_DISTINCT_CALLING_COLLAB_NAMES_ACCESSOR = "select distinct callingCollabName from " + myTableName;
		RETRIEVE_ALL_EVENTS_SORTED_ACCESSOR = "select queueIndex from " + myTableName + 
							" where connectorName = ? and objectStatus != 1 order by queueIndex";
		COUNT_EVENT_BY_UUID_ACCESSOR = "select count(*) from " + myTableName + " where uuid=? and objectStatus=?";
		FIND_FAILED_EVENT_ACCESSOR = "select count(*) from " + myTableName +
		" where stateOwnerName = ? and connectorName = ? and queueIndex = ? and objectStatus = ?";
	}
	
	/*find an event with owner, connector, index and status
	 * @param owner ownername of the event
	 * @param connector connector name of the event
	 * @param queueIndex queueIndex of the event.
	 * @param status status of the event
	 * @return count the count of events with this parameters. As the index is unique, we will either find one or zero
	 * @throws PersistentBusObjStateException
	 */
	public int getFailedEvent(final String owner, final String connector, final int queueIndex, final int status) throws PersistentBusObjStateException{
		PersistentSession session = null;
		int count = 0;
		CxVector parameters = new CxVector(1);
		parameters.add(owner);
		parameters.add(connector);
		parameters.add(new Integer(queueIndex));
		parameters.add(new Integer(status));
		session = new PersistentSession();
		
		try {
			session = EngineGlobals.getPersistentSession(0);
		} catch (InterchangeExceptions ex) {
			CxVector info = new CxVector(1);
			info.addElement(stateOwnerName);
			CxExceptionObject ce = CxContext.msgs.generateMsg( 2000, 8, info, ex.getMessage());
			ce.setExceptionStackString(ex);
			throw new PersistentBusObjStateException(ce);
		}
		
		try {
			session.doService(FIND_FAILED_EVENT, parameters);
			if(session.hasMoreElements()){
				count = ((Integer)(((CxVector)session.nextElement()).get(0))).intValue();				
			}
		} catch (PersistentSessionException ex) {
			try {
				session.rollback();
			} 
			catch (Throwable t){
				//NOP
			}
			throw new PersistentBusObjStateException(ex.getExceptionObject(),ex);
		} finally {
			if (session != null) session.release();
			session = null;
		}
		return count;
	}
	private final String HIGHEST_QUEUEINDEX_EVENT = "HIGHEST_QUEUEINDEX_CX_PERSISTENT_BUS_OBJ";
	private final String HIGHEST_QUEUEINDEX_ACCESSOR = "select max(queueIndex) from CxPBusObjState where connectorName = ?";

	// Finds state records of a connector whose queue index has no matching row in CxWIPObjects
	private final String CHECK_WRONG_EVENT = "CHECK_WRONG_CX_PERSISTENT_BUS_OBJ";
	private String CHECK_WRONG_ACCESSOR = "select stateOwnerName, connectorName, queueIndex from " + STATE_TABLE_NAME 
		 + " where connectorName = ? and queueIndex not in (select queueIndex from CxWIPObjects)";

	public int getHighestQueueIndex(String connectorName) throws PersistentBusinessObjectException {
		PersistentSession session = null;
		try {
			session = EngineGlobals.getPersistentSession(0);
		} catch (InterchangeExceptions ex) {
			CxVector info = new CxVector(1);
			info.addElement(connectorName);
			CxExceptionObject ce = CxContext.msgs.generateMsg( 2000, 8, info, ex.getMessage());
			ce.setExceptionStackString(ex);
			throw new PersistentBusinessObjectException(ce);
		}
		
		try {
			if (!session.isAccessorRegistered(HIGHEST_QUEUEINDEX_EVENT)) {
				session.registerAccessor(HIGHEST_QUEUEINDEX_EVENT, HIGHEST_QUEUEINDEX_ACCESSOR);
            }
            
            if (!session.isAccessorRegistered(CHECK_WRONG_EVENT)) {
                session.registerAccessor(CHECK_WRONG_EVENT, CHECK_WRONG_ACCESSOR);
            }
            {
                CxVector params = new CxVector(1);
                params.addElement(connectorName);
                session.doService(CHECK_WRONG_EVENT, params);
                if (session.hasMoreElements()) {
                    CxVector row = (CxVector) session.nextElement();
                    String str = "Table " + STATE_TABLE_NAME + " has a wrong record [queueIndex: "
                        + row.get(2) + "; Connector Name: " + row.get(1) + "; state Owner Name: " + row.get(0) + "], which do not exist in "
                        + "CxWIPObjects" + " table, you can delete this record manually";

                    CxExceptionObject ce = CxContext.msgs.generateMsg(str, 4);
                    CxContext.log.logMsg(ce);
                }
            }

            // Commit before reading the highest queue index
            session.commit();

			CxVector params = new CxVector(1);
			params.addElement(connectorName);
			session.doService(HIGHEST_QUEUEINDEX_EVENT, params);
			if (session.hasMoreElements()) {
				Integer value = (Integer) ((CxVector) session.nextElement()).firstElement();
				session.flush();
				session.release();
                if (null == value)
                    return(0);
				return value.intValue();
			}

			session.release();
			return 0;
		} catch (PersistentSessionException ex) {
			throw new PersistentBusinessObjectException(ex.getExceptionObject());
		} finally {
			if (session != null) session.release();
			session = null;
		}
	}
	

	
	/**
	 * Returns the count of events with this object's uuid and status.
	 *
	 * @param session the session
	 * @return count the count of the event
	 * @throws PersistentBusObjStateException
	 */
	public int getEventByUUIDAndStatus(PersistentSession session) throws PersistentBusObjStateException {
		int count = 0;
		try {
			CxVector params = new CxVector(1);
			params.add(getUUID());
			params.add(new Integer(getStatus()));
			session.doService(COUNT_EVENT_BY_UUID, params);
			if (!session.hasMoreElements()) {
				return count;
			}
			return ((Integer) ((CxVector) session.nextElement()).get(0)).intValue();			
		}
		catch (PersistentSessionException e) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			}
			throw new PersistentBusObjStateException(e.getExceptionObject(), e);
		}
	}	
	
	/**
	 * Register the special accessors for this class.
	 * @param sess the persistent session against which to register
	 */
	public void registerSpecialAccessors(PersistentSession sess) throws PersistentBusObjStateException {
		try {
			if (!sess.isAccessorRegistered(COUNTSTATES)) {
				sess.registerAccessor(COUNTSTATES, COUNTSTATES_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(COUNT_PRED_STATES)) {
				sess.registerAccessor(COUNT_PRED_STATES, COUNT_PRED_STATES_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(RETRIEVE_STATES_FOR_CONNECTOR)) {
				sess.registerAccessor(RETRIEVE_STATES_FOR_CONNECTOR, RETRIEVE_STATES_FOR_CONNECTOR_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(RETRIEVE_STATES)) {
				sess.registerAccessor(RETRIEVE_STATES, RETRIEVE_STATES_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(DELETE_STATE_MESSAGE)) {
				sess.registerAccessor(DELETE_STATE_MESSAGE, DELETE_STATE_MESSAGE_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(INSERT_STATE_MESSAGE)) {
				sess.registerAccessor(INSERT_STATE_MESSAGE, INSERT_STATE_MESSAGE_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(GET_STATE_MESSAGE)) {
				sess.registerAccessor(GET_STATE_MESSAGE, GET_STATE_MESSAGE_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(GET_STATE_MESSAGE_BLOB_ID)) {
				sess.registerAccessor(GET_STATE_MESSAGE_BLOB_ID, GET_STATE_MESSAGE_BLOB_ID_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(GET_LAST_QUEUE_INDEX_FOR_CONNECTOR)) {
				sess.registerAccessor(GET_LAST_QUEUE_INDEX_FOR_CONNECTOR, GET_LAST_QUEUE_INDEX_FOR_CONNECTOR_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX)) {
				sess.registerAccessor(GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX, GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX)) {
				sess.registerAccessor(UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX, UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX)) {
				sess.registerAccessor(INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX, INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR)) {
				sess.registerAccessor(UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR, UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER)) {
				sess.registerAccessor(UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER, UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER_ACCESSOR);
			}
			if (!sess.isAccessorRegistered(SET_WORKFLOW_EXPIRATION_DATETIME)) {
				sess.registerAccessor(SET_WORKFLOW_EXPIRATION_DATETIME, SET_WORKFLOW_EXPIRATION_DATETIME_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(SET_WAITING_WORKFLOW_EVENT_STATUS)) {
				sess.registerAccessor(SET_WAITING_WORKFLOW_EVENT_STATUS, SET_WAITING_WORKFLOW_EVENT_STATUS_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(GET_WAITING_WORKFLOW_EVENT_COUNT)) {
				sess.registerAccessor(GET_WAITING_WORKFLOW_EVENT_COUNT, GET_WAITING_WORKFLOW_EVENT_COUNT_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(SET_INBOUND_WORKFLOW_EVENT_STATUS)) {
				sess.registerAccessor(SET_INBOUND_WORKFLOW_EVENT_STATUS, SET_INBOUND_WORKFLOW_EVENT_STATUS_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(GET_INBOUND_WORKFLOW_EVENT_COUNT)) {
				sess.registerAccessor(GET_INBOUND_WORKFLOW_EVENT_COUNT, GET_INBOUND_WORKFLOW_EVENT_COUNT_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(RETRIEVE_EXPIRED_WORKFLOW_EVENTS)) {
				sess.registerAccessor(RETRIEVE_EXPIRED_WORKFLOW_EVENTS, RETRIEVE_EXPIRED_WORKFLOW_EVENTS_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(RESET_WORKFLOW_EXPIRATION_DATETIME)) {
				sess.registerAccessor(RESET_WORKFLOW_EXPIRATION_DATETIME, RESET_WORKFLOW_EXPIRATION_DATETIME_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(RETRIEVE_WORKFLOW_RESPONSE)) {
				sess.registerAccessor(RETRIEVE_WORKFLOW_RESPONSE, RETRIEVE_WORKFLOW_RESPONSE_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(RETRIEVE_WAITING_WORKFLOW_UUID)) {
				sess.registerAccessor(RETRIEVE_WAITING_WORKFLOW_UUID, RETRIEVE_WAITING_WORKFLOW_UUID_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(RETRIEVE_WIP_REF_COUNT)) {
				sess.registerAccessor(RETRIEVE_WIP_REF_COUNT, RETRIEVE_WIP_REF_COUNT_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(ALL_DISTINCT_STATE_OWNER_NAMES)) {
				sess.registerAccessor(ALL_DISTINCT_STATE_OWNER_NAMES, ALL_DISTINCT_STATE_OWNER_NAMES_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(ALL_DISTINCT_CALLING_COLLAB_NAMES)) {
				sess.registerAccessor(ALL_DISTINCT_CALLING_COLLAB_NAMES, ALL_DISTINCT_CALLING_COLLAB_NAMES_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(COUNT_EVENTS_BY_OWNER)) {
				sess.registerAccessor(COUNT_EVENTS_BY_OWNER, COUNT_EVENTS_BY_OWNER_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(COUNT_EVENTS_BY_OWNERSTATE)) {
				sess.registerAccessor(COUNT_EVENTS_BY_OWNERSTATE, COUNT_EVENTS_BY_OWNERSTATE_ACCESSOR);
			}

			if (!sess.isAccessorRegistered(RETRIEVE_BY_OWNER)) {
				sess.registerAccessor(RETRIEVE_BY_OWNER, RETRIEVE_BY_OWNER_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(UPDATE_STATUS_BY_KEYS)) {
				sess.registerAccessor(UPDATE_STATUS_BY_KEYS, UPDATE_STATUS_BY_KEYS_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(RETRIEVE_ALL_EVENTS_SORTED)) {
				sess.registerAccessor(RETRIEVE_ALL_EVENTS_SORTED, RETRIEVE_ALL_EVENTS_SORTED_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(COUNT_ANY_UNRESOLVED_EVENTS_BY_OWNER)) {
				sess.registerAccessor(COUNT_ANY_UNRESOLVED_EVENTS_BY_OWNER, COUNT_ANY_UNRESOLVED_EVENTS_BY_OWNER_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(COUNT_EVENT_BY_UUID)) {
				sess.registerAccessor(COUNT_EVENT_BY_UUID, COUNT_EVENT_BY_UUID_ACCESSOR);
			}
			
			if (!sess.isAccessorRegistered(FIND_FAILED_EVENT)) {
				sess.registerAccessor(FIND_FAILED_EVENT, FIND_FAILED_EVENT_ACCESSOR);
			}
			
		} catch (DuplicateAccessorException e) {
			return;
		} catch (PersistentSessionException e) {
			CxExceptionObject ce = msg.generateMsg(	2004, 8, getMyTableName(), e.getMessage());
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}

		return;
	}
	
	/**
	 * Build the SQL string for an outer join.
	 */
	public void initJoinAccessors() 
	{
		int dbmsType = -1;
		JOIN_LOAD_FAILED_STATES_WITH_MESSAGE = "PBOSLoadFailedStatesWithMessage";
		
		dbmsType = this.getConfiguredDbms();

		// SQL Server types use the *= outer join syntax
		if (dbmsType == 1 || dbmsType == 2) 
		{

			JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR = " from CxWIPObjects o, CxPBusObjState s, CxPBusObjMessage m" +
                    " where " +
                    " s.StateOwnerName *= m.StateOwnerName" +
                    " and s.ConnectorName = o.ConnectorName" +
                    " and  s.QueueIndex = o.QueueIndex" +
                    " and s.ConnectorName *= m.ConnectorName" +
                    " and s.QueueIndex *= m.QueueIndex ";

		}			
		else if (dbmsType == 3) 
		{
			JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR = " from CxWIPObjects o, CxPBusObjState s, CxPBusObjMessage m" +
                    " where " +
					" m.StateOwnerName (+)= s.StateOwnerName" +
                    " and s.ConnectorName = o.ConnectorName" +
                    " and  s.QueueIndex = o.QueueIndex" +
					" and m.ConnectorName (+)= s.ConnectorName" +
					" and m.QueueIndex (+)= s.QueueIndex ";

		}
		else if (dbmsType == 5) 
		{
			JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR = " from CxPBusObjState s left outer join CxPBusObjMessage m on " +
					" s.StateOwnerName = m.StateOwnerName and s.ConnectorName = m.ConnectorName and s.QueueIndex = m.QueueIndex "+
					" inner join CxWIPObjects o on " + 
					" s.ConnectorName = o.ConnectorName and  s.QueueIndex = o.QueueIndex ";
	
		}
		return;
	}

	/**
	 * Initialize the query strings for sub-queries.
	 */
	private void initSubQueryStrings() {

		if (subQueriesInitialized) {
			return;
		}
		
		int dbmsType = getConfiguredDbms();

		
		if (dbmsType == 1 || dbmsType == 2) {
			MESSAGE_CHUNK_TO_BLOBID_STR = "CONVERT(numeric, messageChunk)";
		} else if (dbmsType == 3) {
			MESSAGE_CHUNK_TO_BLOBID_STR = "TO_NUMBER(messageChunk)";
		}else if (dbmsType == 4) {
			MESSAGE_CHUNK_TO_BLOBID_STR = "CAST(messageChunk as SERIAL8) ";
		}else if (dbmsType == 5) {
			MESSAGE_CHUNK_TO_BLOBID_STR = "INT(messageChunk)";
		}
		
		SQUERY_STATE_MESSAGE_FOR_OWNER_AND_CONNECTOR = " = (" 
				+ "select " + MESSAGE_CHUNK_TO_BLOBID_STR 
				+ " from " + MESSAGE_TABLE_NAME 
				+ " where "
				+ "stateOwnerName = ? "
				+ "and connectorName = ? "
				+ "and queueIndex = ?"
				+ ")";
		subQueriesInitialized = true;
	}
	
	/**
	 * Register a temporary accessor used only when upgrading the state table to version 1.3.2.
	 * @param sess the persistent session against which to register
	 */
	public void setupTempUpgrdAccessor(PersistentSession sess) throws PersistentBusObjStateException {
		UPGRADE_TIME_OF_FAILED_STATES = "PBOSUpgradeFailureTime";
		UPGRADE_TIME_OF_FAILED_STATES_ACCESSOR = "update " + myTableName + " set failureDateTime = ?"
												+ " where objectStatus = 2";
		try {
			sess.registerAccessor(UPGRADE_TIME_OF_FAILED_STATES, UPGRADE_TIME_OF_FAILED_STATES_ACCESSOR);		
		} catch (DuplicateAccessorException e) {
			return;
		} catch (PersistentSessionException e) {
			CxExceptionObject ce = msg.generateMsg(	2004, 8, getMyTableName(), e.getMessage());
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}

		return;
	}
	
	/**
	 * Add new indices.
	 */
	private void addNewIndices(PersistentSession sess) throws PersistentBusObjStateException {

		addNewStateTableIndices(sess);
		addNewMessageTableIndices(sess);
	}
	
	/**
	 * Add new indices for the message table.
	 */
	private void addNewMessageTableIndices(PersistentSession sess) throws PersistentBusObjStateException {

		try {

			if ((getConfiguredDbms() == 5 && 
					!sess.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIdx2")) || 
					( !sess.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex2") &&
					getConfiguredDbms()!= 5)) {
				
				if (getConfiguredDbms() == 1) {
					String createIndexStr = "create unique clustered index PBusObjMessageIndex2 on "
							+ MESSAGE_TABLE_NAME + "(stateOwnerName, connectorName, queueIndex)";
					sess.executeImmediate(createIndexStr);
				} else if (getConfiguredDbms() == 3) {
					String createIndexStr = "create unique index PBusObjMessageIndex2 on "
							+ MESSAGE_TABLE_NAME + "(stateOwnerName, connectorName, queueIndex)";
					sess.executeImmediate(createIndexStr);
				}else if (getConfiguredDbms()== 5) {
					String createIndexStr = "create unique index PBusObjMessageIdx2 on "
							+ MESSAGE_TABLE_NAME + "(stateOwnerName, connectorName, queueIndex)"
							+ " cluster allow reverse scans";
					sess.executeImmediate(createIndexStr);
				}

			}
		} catch (PersistentSessionException e) {
			CxExceptionObject ce = msg.generateMsg(	2004, 8, getMyTableName(), e.getMessage());
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}
	}
	
	/**
	 * Add new indices for the state table.
	 */
	private void addNewStateTableIndices(PersistentSession sess) throws PersistentBusObjStateException 
	{
		try 
		{
			if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex2")) 
			{
				String createIndexStr = "create unique index PBusObjStateIndex2 on " + STATE_TABLE_NAME
						+ "(objectStatus, stateOwnerName, connectorName, queueIndex, failureDateTime)";

				sess.executeImmediate(createIndexStr);
		    }
			if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex3")) 
			{
				String createIndexStr = "create index PBusObjStateIndex3 on " + STATE_TABLE_NAME
						+ "(connectorName, objectStatus)";

				sess.executeImmediate(createIndexStr);
		    }
			if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex4")) {
				String createIndexStr = "create index PBusObjStateIndex4 on " + STATE_TABLE_NAME
						+ "(connectorName, queueIndex, objectStatus)";

				sess.executeImmediate(createIndexStr);
			}
			if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex5")) 
			{
				String createIndexStr = "create unique index PBusObjStateIndex5 on " + STATE_TABLE_NAME
						+ "(uuid, objectStatus)";
				sess.executeImmediate(createIndexStr);
			}
		} 
		catch (PersistentSessionException e) 
		{
			CxExceptionObject ce = msg.generateMsg(2004, 8, getMyTableName(), e.getMessage());
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}

	}
	
	/**
	 * Create the persistent message tables and indices.
	 */
	public void createSchema(PersistentSession sess) throws PersistentBusObjStateException {
		
		createStateTable(sess);
		createMessageTable(sess);
		addNewIndices(sess);
	}
	
	/**
	 * Create the CxPBusObjState table.
	 * @param sess the persistent session
	 * @throws PersistentBusObjStateException
	 */
	private void createStateTable(PersistentSession sess) throws PersistentBusObjStateException {
		
		try {

			CxContext.log.logMsg(
					CxContext.msgs.generateMsg(5029, 2,
							"event management", STATE_TABLE_NAME));

			if (getConfiguredDbms() == 1 || getConfiguredDbms() == 2) {
				String createTableStr = "create table " + myTableName + " (stateOwnerName varchar(255), connectorName varchar(255), queueIndex int, objectStatus int, failureDateTime datetime null, expirationDateTime datetime null, scenarioName nvarchar(255) null, scenarioState int, UUID nvarchar(80) null, eventSeqKey  int not null default 0, callingCollabName nvarchar(255) null)";
				sess.executeImmediate(createTableStr);
				String createIndexStr = "create unique clustered index PBusObjStateIndex on " + myTableName
													+ "(stateOwnerName, connectorName, queueIndex)";
				sess.executeImmediate(createIndexStr);
			} else if (getConfiguredDbms() == 3) {
				String createTableStr = "create table " + myTableName + " (stateOwnerName varchar(255), connectorName varchar(255), queueIndex int, objectStatus int, failureDateTime date null, expirationDateTime date null, scenarioName varchar(255) null, scenarioState int, UUID varchar(80) null, eventSeqKey  int default 0 not null,  callingCollabName varchar(255) null)";
				sess.executeImmediate(createTableStr);
				String createIndexStr = "create unique index PBusObjStateIndex on " + myTableName
											+ "(stateOwnerName, connectorName, queueIndex)";

				sess.executeImmediate(createIndexStr);
			}
			else if (getConfiguredDbms() == 5) {
				String createTableStr = "create table " + myTableName 
						+ " (stateOwnerName varchar(255), connectorName varchar(255), queueIndex int, "
						+ "objectStatus int, failureDateTime timestamp default null, expirationDateTime timestamp default null, "
						+ "scenarioName varchar(255) default null, scenarioState int, UUID varchar(80) default null, "
						+ "eventSeqKey  int not null default 0,  callingCollabName varchar(255) default null)";
				sess.executeImmediate(createTableStr);
				String createIndexStr = "create unique index PBusObjStateIndex on " + myTableName
						+ "(stateOwnerName, connectorName, queueIndex) cluster allow reverse scans";
				sess.executeImmediate(createIndexStr);
			}else {
				throw new PersistentBusObjStateException(msg
						.generateMsg(2139, 6));
			}
			
			insertVersion(STATE_TABLE_NAME, STATE_TABLE_VERSION_NUMBER);
		} catch (InterchangeExceptions ex) {
			CxVector params = new CxVector(2);
			params.addElement(myTableName);
			params.addElement(ex.getMessage());
			CxExceptionObject ce = msg.generateMsg( 2004, 8, params);
			ce.setExceptionStackString(ex);
			throw new PersistentBusObjStateException(ce);
		}
	}
	
	/**
	 * Create the CxPBusObjMessage table.
	 * @param sess the persistent session
	 * @throws PersistentBusObjStateException
	 */
	private void createMessageTable(PersistentSession sess) throws PersistentBusObjStateException {

		try {
			CxContext.log.logMsg(CxContext.msgs.generateMsg(5029, 2,
					"event management", MESSAGE_TABLE_NAME));
	
			if (getConfiguredDbms() == 1 || getConfiguredDbms() == 2) {
				String createTableStr = "create table " + MESSAGE_TABLE_NAME + " (messageIndex int, "
											+ "messageChunk nvarchar(255), stateOwnerName varchar(255), "
											+ "connectorName varchar(255), queueIndex int)";
	
				sess.executeImmediate(createTableStr);
			} else if (getConfiguredDbms() == 5) {
				String createTableStr = "create table " + MESSAGE_TABLE_NAME + " (messageIndex int, "
												+ "messageChunk varchar(255), stateOwnerName varchar(255), "
												+ "connectorName varchar(255), queueIndex int)";
	
				sess.executeImmediate(createTableStr);
			} else if (getConfiguredDbms() == 3) {
				String createTableStr = "create table " + MESSAGE_TABLE_NAME + " (messageIndex int, "
												+ "messageChunk varchar(255), stateOwnerName varchar(255), "
												+ "connectorName varchar(255), queueIndex int)";
	
				sess.executeImmediate(createTableStr);
			}
			else if (getConfiguredDbms() == 4) {
				String createTableStr = "create table " + MESSAGE_TABLE_NAME + " (messageIndex int, "
						+ "messageChunk varchar(255), stateOwnerName varchar(255), "
						+ "connectorName varchar(255),  queueIndex int)";
				
				sess.executeImmediate(createTableStr);
			}else {
				throw new PersistentBusObjStateException(msg
						.generateMsg(2139, 6));
			}
			
			insertVersion(MESSAGE_TABLE_NAME, MESSAGE_TABLE_VERSION_NUMBER);
		} catch (InterchangeExceptions ex) {
			CxVector params = new CxVector(2);
			params.addElement(myTableName);
			params.addElement(ex.getMessage());
			CxExceptionObject ce = msg.generateMsg( 2004, 8, params);
			ce.setExceptionStackString(ex);
			throw new PersistentBusObjStateException(ce);
		}
	}
	
	/**
	 * Ensure that the current table definition is supported by this code, upgrading
	 * if necessary.
	 * @param session the persistent session
	 * @param tableNames the tables which exist in the persistent store
	 * @return true if upgrading was performed
	 */
	public boolean upgrade(PersistentSession session, CxVector tableNames) 
																throws PersistentBusObjStateException {
		
		boolean upgraded = false;
		
		try {
			if (!RepositoryEntity.containsIgnoreCase(tableNames, STATE_TABLE_NAME)) {
				createSchema(session);
			}
			else {
				CxVersion tableVersion = getVersion(STATE_TABLE_NAME);

				if (tableVersion == null) {
					insertVersion(STATE_TABLE_NAME, STATE_TABLE_VERSION_NUMBER);

					if (!RepositoryEntity.containsIgnoreCase(tableNames, MESSAGE_TABLE_NAME)) {
						upgraded |= upgradeStateTable(session, tableVersion);
					}

				} 
				else if (tableVersion.compareTo(STATE_TABLE_VERSION_NUMBER) < 0) {
					upgraded |= upgradeStateTable(session, tableVersion);
				}
			}
		}
		catch (InterchangeExceptions e) {
			CxVector params = new CxVector(2);
			params.addElement(STATE_TABLE_NAME);
			params.addElement(e.getMessage());
			CxExceptionObject ce = msg.generateMsg( 2164, 8, params);
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}
		
		try {
			if (!RepositoryEntity.containsIgnoreCase(tableNames, MESSAGE_TABLE_NAME)) {
				createMessageTable(session);
			}
			else {
				CxVersion tableVersion = getVersion(MESSAGE_TABLE_NAME);

				if (tableVersion == null) {
					insertVersion(MESSAGE_TABLE_NAME, MESSAGE_TABLE_VERSION_NUMBER);
				} 
				else if (tableVersion.compareTo(MESSAGE_TABLE_VERSION_NUMBER) < 0) {
					upgraded |= upgradeMessageTable(session, tableVersion);
				}
			}
		}
		catch (InterchangeExceptions e) {
			CxVector params = new CxVector(2);
			params.addElement(MESSAGE_TABLE_NAME);
			params.addElement(e.getMessage());
			CxExceptionObject ce = msg.generateMsg( 2164, 8, params);
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}

		addNewIndices(session);
		
		try {
			// Always make sure we are at the correct versioning level
			insertVersion(MESSAGE_TABLE_NAME, MESSAGE_TABLE_VERSION_NUMBER);
			insertVersion(STATE_TABLE_NAME, STATE_TABLE_VERSION_NUMBER);
		}
		catch (InterchangeExceptions e) {
			throw new PersistentBusObjStateException(e.getExceptionObject());
		}
		
		return upgraded;
	}
	
	/**
	 * Upgrade the CxPBusObjState table to the newest version.
	 * @param sess the persistent session to use
	 * @param currTableVersion the current version of the table
	 * @return boolean true if the table was upgraded
	 */
	private boolean upgradeStateTable(PersistentSession sess, CxVersion currTableVersion)
	                                                                throws InterchangeExceptions {
		boolean upgraded = false;
		
		// Add the object status column
		if ( (currTableVersion == null) 
				|| (  (currTableVersion.compareTo(new CxVersion(1,2,0)) < 0)
					&& (STATE_TABLE_VERSION_NUMBER.compareTo(new CxVersion(1,2,0)) >= 0)
				   )
		   )
		{
			if (getConfiguredDbms() == 1 || getConfiguredDbms() == 2) {
				String alterTableStr = "alter table " + myTableName + " add objectStatus int null default "
														+ Integer.toString(1);
	
				sess.executeImmediate(alterTableStr);
			} 
			else if (getConfiguredDbms() == 3) {
				String alterTableStr = "alter table " + myTableName + " add (objectStatus int default "
														+ Integer.toString(1) + ")";
	
				sess.executeImmediate(alterTableStr);
			}
			else if (getConfiguredDbms() == 4) {
				String alterTableStr = "alter table " + myTableName + " add objectStatus int default "
						+ Integer.toString(1) ;
				
				sess.executeImmediate(alterTableStr);
			}
			else {
				throw new PersistentBusObjStateException(msg
						.generateMsg(2139, 6));
			}
		
			upgraded |= true;
		}
		
		// Add the failure time column
		if ( (currTableVersion == null) 
				|| (  (currTableVersion.compareTo(new CxVersion(1,3,2)) < 0)
					&& (STATE_TABLE_VERSION_NUMBER.equals(new CxVersion(1,3,2)))
				   )
		   )
		{
			try {
				if (getConfiguredDbms() == 1 || getConfiguredDbms() == 2) {
					String alterTableStr = "alter table " + myTableName + " add failureDateTime datetime null";
					sess.executeImmediate(alterTableStr);
				} 
				else if (getConfiguredDbms() == 3) {
					String alterTableStr = "alter table " + myTableName + " add (failureDateTime date)";
					sess.executeImmediate(alterTableStr);
				}
				else if (getConfiguredDbms() == 4) {
					String alterTableStr = "alter table " + myTableName + " add failureDateTime datetime";
					sess.executeImmediate(alterTableStr);
				}
				else {
					throw new PersistentBusObjStateException(msg
							.generateMsg(2139, 6));
				}

				// Existing failed state records get the upgrade time as their failure time
				setupTempUpgrdAccessor(sess);
				CxVector params = new CxVector(1);
				Timestamp upgradeTime = new Timestamp(System.currentTimeMillis());
				params.addElement(upgradeTime);
				sess.doService(UPGRADE_TIME_OF_FAILED_STATES, params);
				upgraded |= true;
			}
			catch (InterchangeExceptions e) {
				throw e;
			}
		}

		// Add the expiration time, scenario information and WF response columns
		if ( (currTableVersion == null) 
				|| (  (currTableVersion.compareTo(new CxVersion(4, 2, 0)) < 0)
					&& (STATE_TABLE_VERSION_NUMBER.equals(new CxVersion(4, 2, 0)))
				   )
		   )
		{
			// Confirm that the table is empty before performing the upgrade
			CxVector params = new CxVector();
			params.addElement(new Integer(1));
			sess.registerAccessor(RETRIEVE_STATES, RETRIEVE_STATES_ACCESSOR);
			sess.doService(RETRIEVE_STATES, params);
			if (sess.hasMoreElements()) {
				CxVector cVector = new CxVector(1);
				cVector.addElement(STATE_TABLE_NAME);
				throw new PersistentBusObjStateException(msg.generateMsg(2256, 8, cVector));
			}
			
			if (getConfiguredDbms() == 1 || getConfiguredDbms() == 2) {
				String alterTableStr = "alter table " + myTableName + " add ExpirationDateTime datetime null";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add ScenarioName nvarchar(255) null";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add ScenarioState int not null default 0";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add UUID nvarchar(80) null";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add EventSeqKey int not null default 0";
				sess.executeImmediate(alterTableStr);
				
				alterTableStr = "alter table " + myTableName + " add callingCollabName nvarchar(255) null";
				sess.executeImmediate(alterTableStr);
			} 
			else if (getConfiguredDbms() == 3) {
				String alterTableStr = "alter table " + myTableName + " add ExpirationDateTime date null";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add ScenarioName varchar(255) null";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add ScenarioState int default 0";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add UUID varchar(80) null";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add EventSeqKey int default 0";
				sess.executeImmediate(alterTableStr);
	
				alterTableStr = "alter table " + myTableName + " add callingCollabName varchar(255) null";
				sess.executeImmediate(alterTableStr);
			}
			else if ( getConfiguredDbms() == 5) {
				String alterTableStr = "alter table " + myTableName + " add ExpirationDateTime timestamp default null";
				sess.executeImmediate(alterTableStr);
				
				alterTableStr = "alter table " + myTableName + " add ScenarioName varchar(255) default null";
				sess.executeImmediate(alterTableStr);
				
				alterTableStr = "alter table " + myTableName + " add ScenarioState int default 0";
				sess.executeImmediate(alterTableStr);
				
				alterTableStr = "alter table " + myTableName + " add UUID varchar(80) default null";
				sess.executeImmediate(alterTableStr);
				
				alterTableStr = "alter table " + myTableName + " add EventSeqKey int default 0";
				sess.executeImmediate(alterTableStr);
				
				alterTableStr = "alter table " + myTableName + " add callingCollabName varchar(255) default null";
				sess.executeImmediate(alterTableStr);
			}
			else {
				throw new PersistentBusObjStateException(msg
										.generateMsg(2139, 6));
			}			
			upgraded |= true;
		}

		// Fill in missing UUIDs
		if ( (currTableVersion == null) 
				|| (  (currTableVersion.compareTo(new CxVersion(4, 3, 0)) < 0)
					&& (STATE_TABLE_VERSION_NUMBER.equals(new CxVersion(4, 3, 0)))
				   )
		   )
		{
			CxVector params = new CxVector();
			// find all the rows and foreach one which does not have uuid, execute update set uuid = new_uuid where ....
			String sql = "Select stateownername, connectorname, queueindex, uuid from " + STATE_TABLE_NAME;
			sess.executeImmediate(sql);

			CxContext.log.logMsg(new StringBuffer().append("Upgrading ").append(STATE_TABLE_NAME).append(" Operation may take a several minutes depending on the number of rows in the table ").toString());
			// Updates run on a separate session and are committed after every 100 records
			PersistentSession localSession = null;
			int counter = 0;
			boolean gotWork = false;
			try
			{
				localSession = EngineGlobals.getPersistentSession(0, -1);
			} catch (Throwable te)
			{
				CxContext.log.logMsg(new StringBuffer().append(" Error encountered attempting to upgrade ").append(STATE_TABLE_NAME).append(" actual error encountered was ").append(te.getMessage()).toString());
				localSession = null;
				throw new InterchangeExceptions(te.getMessage());
			}

			while (sess.hasMoreElements())
			{
				CxVector vec = (CxVector) sess.nextRow();
				try

				{
					String recUuid = (String) vec.get(3);
					if (recUuid == null || recUuid.trim().length() <= 0) { // ok, this row has no uuid... update it

						String stateOwner = (String) vec.get(0);
						String connector = (String) vec.get(1);
						int queueIndex = Integer.parseInt(vec.get(2).toString());

						String uuid = WorkflowUuidGenerator.getInstance().nextUuid();

						if (counter % 100 == 0)
						{
							localSession.beginWork();
							gotWork = true;
						}

						CxVector updateParms = new CxVector(4);
						updateParms.addElement(uuid);
						updateParms.addElement(stateOwner);
						updateParms.addElement(connector);
						updateParms.addElement(new Integer(queueIndex));
						localSession.executeImmediate(" Update " + STATE_TABLE_NAME + " set uuid = ? where stateownername = ?"
								+ " and connectorname = ?  and queueIndex = ?", updateParms);
						counter++;
						if (counter > 0 && counter % 100 == 0) {
							localSession.commit();
							CxContext.log.logMsg(new StringBuffer().append(" Processed ").append(counter).append(" records in ").append(STATE_TABLE_NAME).toString());
							gotWork = false;
						}
					}
				}
				catch (Exception ex)
				{
					CxContext.log.logMsg(new CxExceptionObject( null, 0,
										 4,
										 new StringBuffer().append("Could not update record (StateOwnerName, ConnectorName, QueueIndex, UUID): ").append(vec).append(", please delete this record if you do not need it any further.").append("\r\nReason: \r\n").append(CxLogging.getStackTrace(ex)).toString()));
				}
			}
			CxContext.log.logMsg(" All rows in the " + STATE_TABLE_NAME +
                                                     " have been updated ");
            try
            {
                if (localSession.inTransaction())
                 localSession.commit();
						localSession.release();
            } catch (Exception ex)
            {
                CxContext.log.logMsg(new StringBuffer().append(" Unable to release the database connection to the database ").append(localSession.getName()).append(" error : ").append(ex.getMessage()).toString());
            }
        }

		if (currTableVersion == null || currTableVersion.compareTo(new CxVersion(4, 1, 1)) < 0) {
			if (getConfiguredDbms() == 1) {
				// Drop all known indices since their column definitions will change
				if (sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex11")) {
		 			sess.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex11");
		 		}
		 		if (sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex12")) {
		 			sess.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex12");
		 		}
		 		if (sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex21")) {
		 			sess.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex21");
		 		}
		 		if (sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex22")) {
		 			sess.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex22");
		 		}
		 		if (sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex")) {
		 			sess.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex");
		 		}
		 		if (sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex2")) {
		 			sess.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex2");
		 		}
		 		if (sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex3")) {
		 			sess.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex3");
		 		}
		 		if (sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex4")) {
		 			sess.executeImmediate("drop index " + STATE_TABLE_NAME + ".PBusObjStateIndex4");
		 		}

		 		// Alter column lengths
		 		sess.executeImmediate("alter table " + STATE_TABLE_NAME + " alter column "
		 									+ "connectorName varchar(255)");
		 		sess.executeImmediate("alter table " + STATE_TABLE_NAME + " alter column "
		 									+ "stateOwnerName varchar(255)");
		 		
		 		// Recreate indices
				if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex")) {
					String createIndexStr = "create unique clustered index PBusObjStateIndex on " + STATE_TABLE_NAME
															+ "(stateOwnerName, connectorName, queueIndex)";
					sess.executeImmediate(createIndexStr);
				}
				if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex2")) {
					String createIndexStr = "create unique index PBusObjStateIndex2 on " + STATE_TABLE_NAME
							+ "(objectStatus, stateOwnerName, connectorName, queueIndex, failureDateTime)";
					sess.executeImmediate(createIndexStr);
				}
				if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex3")) {
					String createIndexStr = "create index PBusObjStateIndex3 on " + STATE_TABLE_NAME
							+ "(connectorName, objectStatus)";
					sess.executeImmediate(createIndexStr);
				}
				if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex4")) {
					String createIndexStr = "create index PBusObjStateIndex4 on " + STATE_TABLE_NAME
							+ "(connectorName, queueIndex, objectStatus)";
					sess.executeImmediate(createIndexStr);
				}
			} 
		}

		if (	(	currTableVersion == null) || 
				(  (currTableVersion.compareTo(new CxVersion(4, 3, 0)) < 0) && STATE_TABLE_VERSION_NUMBER.equals(new CxVersion(4, 3, 0)))) 
		{
						if (!sess.existsIndex(null, STATE_TABLE_NAME, "PBusObjStateIndex5")) {
							CxContext.log.logMsg("Creating new index PBusObjStateIndex5 on table " + STATE_TABLE_NAME);
								String createIndexStr =" create unique index PBusOBjStateIndex5 on " + STATE_TABLE_NAME +
										 " (uuid,objectstatus) ";
								sess.executeImmediate(createIndexStr);
						}
						upgraded = true;
		}

		if (upgraded) {
			insertVersion(STATE_TABLE_NAME, STATE_TABLE_VERSION_NUMBER);
		}
		else {
			CxVector params = new CxVector(1);
			params.addElement(STATE_TABLE_NAME);
			params.addElement(currTableVersion.toString());
			params.addElement(STATE_TABLE_VERSION_NUMBER.toString());

			throw new PersistentBusObjStateException(
							msg.generateMsg(2166, 8, params));
		}
		
		return upgraded;
	}
	
	/**
	 * Upgrade the CxPBusObjMessage table to the newest version.
	 * @param sess the persistent session to use
	 * @param currTableVersion the current version of the table
	 * @return boolean true if the table was upgraded
	 */
	private boolean upgradeMessageTable(PersistentSession sess, CxVersion currTableVersion)
	                                                                throws InterchangeExceptions {
		boolean upgraded = false;
		
		// Transfer message text to blobs
		if (currTableVersion.compareTo(new CxVersion(4, 0, 0)) < 0) {
			CxContext.log.logMsg(CxContext.msgs.generateMsg(5030, 2,
					"event management", MESSAGE_TABLE_NAME));

			upgradeToBlobs(sess);
		
			String indexName = null;
	
			if (getConfiguredDbms() == 3) {
				indexName = "PBusObjMessageIndex";
			}
			else if (getConfiguredDbms() == 1) {
				indexName = MESSAGE_TABLE_NAME + ".PBusObjMessageIndex";
			}
			
			sess.executeImmediate("drop index " + indexName);
			if (currTableVersion.compareTo(new CxVersion(2, 0, 3)) > 0)
				sess.executeImmediate("drop index " + indexName + "2");
			
			addNewMessageTableIndices(sess);
	
			upgraded |= true;
			insertVersion(MESSAGE_TABLE_NAME, MESSAGE_TABLE_VERSION_NUMBER);
		}	
		
		if (currTableVersion.compareTo(new CxVersion(4, 1, 1)) < 0) {
			if (getConfiguredDbms() == 1) {
				// Drop all known indices since their column definitions will change
				if (sess.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex21")) {
					sess.executeImmediate("drop index " + MESSAGE_TABLE_NAME + ".PBusObjMessageIndex21");
				}
				if (sess.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex22")) {
					sess.executeImmediate("drop index " + MESSAGE_TABLE_NAME + ".PBusObjMessageIndex22");
				}
				if (sess.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex2")) {
					sess.executeImmediate("drop index " + MESSAGE_TABLE_NAME + ".PBusObjMessageIndex2");
				}
		 		
		 		// Alter column lengths
		 		sess.executeImmediate("alter table " + MESSAGE_TABLE_NAME + " alter column "
												+ "connectorName varchar(255)");
		 		sess.executeImmediate("alter table " + MESSAGE_TABLE_NAME + " alter column "
												+ "stateOwnerName varchar(255)");
		 		sess.executeImmediate("alter table " + MESSAGE_TABLE_NAME + " alter column "
												+ "messageChunk nvarchar(255)");
		 		
		 		// Recreate index
		 		if (!sess.existsIndex(null, MESSAGE_TABLE_NAME, "PBusObjMessageIndex2")) {
					String createIndexStr = "create unique clustered index PBusObjMessageIndex2 on "
							+ MESSAGE_TABLE_NAME + "(stateOwnerName, connectorName, queueIndex)";
					sess.executeImmediate(createIndexStr);
				}
		 		upgraded = true;
			}
		}
			
		return upgraded;
	}

	public void load(CxVector result, String stateOwnerName) throws PersistentBusObjStateException {

		load(result, stateOwnerName, false);
	}
	
	/**
	 * Load the persistent state information by state owner.
	 *@param result is CxVector of PersistentBusObjStates
	 *@param stateOwnerName is the name of the state owner (wf) or null for all
	 *@param allStates true to also load the test event states
	 *@throws PersistentBusObjStateException
	 */
	public void load(CxVector result, String stateOwnerName, boolean allStates) throws PersistentBusObjStateException {
		PersistentSession session = null;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector parms = null;
			if (stateOwnerName != null) {
				parms = new CxVector(2);
				parms.addElement(stateOwnerName);
				parms.addElement(new Integer(1));
				session.doService(PREDICATE_RETRIEVE, parms);
			}
			else {
				parms = new CxVector(1);
				parms.addElement(new Integer(1));
				
				session.doService(RETRIEVE_STATES, parms);
			}
			
			while (session.hasMoreElements()) {
				try {
					result.addElement(new PersistentBusObjState((CxVector)session.nextElement()));
				}
				catch (PersistentBusObjStateException e) {
					session.release();
					throw e;
				}
			}
			
			// If requesting all states, also load the test event states
			if (allStates) {
				if (stateOwnerName != null) {
					parms.setElementAt(new Integer(6), 1);
					session.doService(PREDICATE_RETRIEVE, parms);
				}
				else {
					parms.setElementAt(new Integer(6), 0);
					session.doService(RETRIEVE_STATES, parms);
				}
				
				while (session.hasMoreElements()) {
					try {
						result.addElement(new PersistentBusObjState((CxVector)session.nextElement()));
					}
					catch (PersistentBusObjStateException e) {
						session.release();
						throw e;
					}
				}
			}
			
			session.release();
			
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
				result.clear();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029, 
				   	   					6,
										(stateOwnerName==null ? " " : stateOwnerName), 
										ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					int timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029, 
							6,
							(stateOwnerName==null ? " " : stateOwnerName), 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029, 
						6,
						(stateOwnerName==null ? " " : stateOwnerName), 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}
		return;
	}

	/**
	 * Load the persistent state information by state owner.
	 *
	 *@param result is CxVector
	 *@param stateOwnerName is the name of the state owner (wf)
	 *@throws PersistentBusObjStateException
	 */
	public void loadRecoveryEventsByOwner(CxVector result, String stateOwnerName) throws PersistentBusObjStateException {

		PersistentSession session = null;

		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}

		int maxAttemptCount = CxConfig.getDeadlockRetryCount();
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector parms = null;
			
			parms = new CxVector(1);
			parms.addElement(stateOwnerName);
			parms.addElement(stateOwnerName);
			
			session.doService(RETRIEVE_BY_OWNER, parms);
			
			while (session.hasMoreElements()) {
				try {
					result.addElement(new PersistentBusObjState((CxVector)session.nextElement()));
				}
				catch (PersistentBusObjStateException e) {
					session.release();
					throw e;
				}
			}
			
			session.release();

			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
				result.clear();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029,
				   	   					6,
										(stateOwnerName==null ? " " : stateOwnerName),
										ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					int timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029,
							6,
							(stateOwnerName==null ? " " : stateOwnerName),
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029,
						6,
						(stateOwnerName==null ? " " : stateOwnerName),
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}
		return;
	}

	/**
	 * Loads the persisted states of a state owner for the given queue indexes.
	 *@return CxVector
	 *@throws PersistentBusObjStateException
	 */
	public CxVector loadEventSet(String stateOwnerName, int []queueIndexes)	throws PersistentBusObjStateException {

		CxVector result = new CxVector();

		if(stateOwnerName == null || stateOwnerName.length()==0 ||
				queueIndexes == null || queueIndexes.length == 0){
				throw new PersistentBusObjStateException(
						msg.generateMsg(7029,
								6,
								stateOwnerName,
								"("+queueIndexes+")"));
		}
		
		PersistentSession session = null;
		try {
			session = getConnection(0);
		} catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
		final int maxAttemptCount = CxConfig.getDeadlockRetryCount();
		final int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			final String SELECT_FOR_EVENTSET = "select * from CxPBusObjState where StateOwnerName = ? and QueueIndex in (";
			final String ORDER_BY= ") order by QueueIndex";
			StringBuffer queryStringBuffer = new StringBuffer(2000);

			queryStringBuffer.insert(0,SELECT_FOR_EVENTSET);

			int index = 0 ;
			for(;index<queueIndexes.length - 1;index++ ){
				queryStringBuffer.insert(queryStringBuffer.length(), queueIndexes[index]);
				queryStringBuffer.insert(queryStringBuffer.length(), ',');
			}
			queryStringBuffer.insert(queryStringBuffer.length(), queueIndexes[index]);
			queryStringBuffer.insert(queryStringBuffer.length(), ORDER_BY);
			String queryString = queryStringBuffer.toString();
			
			CxVector parms = new CxVector(1);
			parms.addElement(stateOwnerName);
			session.executeImmediate(queryString, parms);
			
			while (session.hasMoreElements()) {
				try {
					result.addElement(new PersistentBusObjState((CxVector)session.nextElement()));
				}
				catch (PersistentBusObjStateException e) {
					session.release();
					throw e;
				}
			}
			
			session.release();
			return result;
		} catch (PersistentSessionException ex) {
			try {
				session.rollback();
				result.clear();
			} catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029, 6,
										(stateOwnerName==null ? " " : stateOwnerName),
										ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException()) {
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0) {
					int timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); }
					catch (InterruptedException ignore) { ; }
				} else {
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029,
							6,
							(stateOwnerName==null ? " " : stateOwnerName),
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			} else {
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029, 6,
						(stateOwnerName==null ? " " : stateOwnerName),
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}
		return null;
	}

	
	public int maxQueueIndexForConnector(String connName) throws PersistentBusObjStateException {

		PersistentSession session = null;
		CxVector vec = null;
		int index = -1;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
		
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector parms = new CxVector(1);
			parms.addElement(connName);
			session.doService(GET_LAST_QUEUE_INDEX_FOR_CONNECTOR, parms);
			
			if (session.hasMoreElements()) {
				vec = (CxVector)session.nextElement();
				if (vec.elementAt(0) != null) {
					index = ((Integer)(vec.elementAt(0))).intValue();
				}
			}
			
			session.release();
			return index;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029, 
			   	   					6,
			   	   					" ", 
			   	   					ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029, 
							6,
							" ", 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029, 
						6,
						" ", 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}

		return 0;
	}
	
	/**
	 * Returns the number of records in the persistence by status, 0 for any unresolved events
	 *@param status is a valid WIP status, or 0 for all unresolved statuses
	 *@param customFilter additional SQL appended to the where clause
	 *@throws PersistentBusObjStateException
	 */
	public int countUnresolvedEvents(int status, String customFilter) throws PersistentBusObjStateException {

		PersistentSession session = null;
		CxVector vec = null;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
		

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while( deadlockCount++ < maxAttemptCount) {
		try {
			
			CxVector parms = null;
			String clause = null;
			
			if (status == 0) {
				if (getConfiguredDbms() == 5) {
					clause = " and rtrim(char(s.objectStatus)) in (?, ?, ?, ?, ?, ?) ";
				}
				else {
					clause = " and s.objectStatus in (?, ?, ?, ?, ?, ?) ";
				}
				parms = new CxVector(6);
				parms.addElement(Integer.toString(2));
				parms.addElement(Integer.toString(6));
				parms.addElement(Integer.toString(4));
				parms.addElement(Integer.toString(11));
				parms.addElement(Integer.toString(9));
				parms.addElement(Integer.toString(16));
			}
			else {
				if (getConfiguredDbms() == 5) {
					clause = " and rtrim(char(s.objectStatus)) = ? ";
				}
				else {
					clause = " and s.objectStatus = ? ";
				}
				parms = new CxVector(1);
				parms.addElement(Integer.toString(status));
			}

			initJoinAccessors();
			
			if ( customFilter.indexOf(" OR ") == -1) {
				session.executeImmediate(" select count(*) "
						+ JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR
						+ clause
						+ customFilter,
						parms);
			}
			else {
				session.executeImmediate(" select distinct count(*) "
						+ JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR
						+ clause
						+ customFilter,
						parms);
			}
			
			if (session.hasMoreElements()) {
				vec = (CxVector)session.nextElement();
				int retVal = ((Integer)(vec.firstElement())).intValue();
				session.release();
				return retVal;
			}
			
			session.release();
			return 0;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029, 
			   	   					6,
			   	   					" ", 
			   	   					ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029, 
							6,
							" ", 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029, 
						6,
						" ", 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}

		return 0;
	}
	
	/**
	 * Returns the number of records in the persistence by status 
	 *@param status is a valid WIP status, or 0 for all unresolved statuses
	 *@param additionalFilterSQL additional SQL appended to the where clause
	 *@throws PersistentBusObjStateException
	 */
	public int countEventsInStatus(int status, String additionalFilterSQL) throws PersistentBusObjStateException {

		PersistentSession session = null;
		CxVector vec = null;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
		
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while( deadlockCount++ < maxAttemptCount) {
		try {
			
			CxVector parms = null;
			String clause = null;
			
			if (status == 0) {
				if (getConfiguredDbms() == 5) {
					clause = " rtrim(char(s.objectStatus)) in (?, ?, ?, ?, ?, ?) ";
				}
				else {
					clause = " s.objectStatus in (?, ?, ?, ?, ?, ?) ";
				}
				parms = new CxVector(6);
				parms.addElement(Integer.toString(2));
				parms.addElement(Integer.toString(6));
				parms.addElement(Integer.toString(9));
				parms.addElement(Integer.toString(4));
				parms.addElement(Integer.toString(11));
				parms.addElement(Integer.toString(16));
				
			}
			else {
				if (getConfiguredDbms() == 5) {
					clause = " rtrim(char(s.objectStatus)) = ? ";
				}
				else {
					clause = " s.objectStatus = ? ";
				}
				parms = new CxVector(1);
				parms.addElement(Integer.toString(status));
			}
			if ( additionalFilterSQL.indexOf(" OR ") == -1) {
			session.executeImmediate(" select count(*) " +
												" from " + STATE_TABLE_NAME + " s where "
												+ clause
												+ additionalFilterSQL,
												parms);
			}
			else {
				session.executeImmediate(" select distinct count(*) " +
												" from " + STATE_TABLE_NAME + " s where "
												+ clause
												+ additionalFilterSQL,
												parms);

			}
			if (session.hasMoreElements()) {
				vec = (CxVector)session.nextElement();
				int retVal = ((Integer)(vec.firstElement())).intValue();
				session.release();
				return retVal;
			}
			
			session.release();
			return 0;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029, 
			   	   					6,
			   	   					" ", 
			   	   					ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029, 
							6,
							" ", 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029, 
						6,
						" ", 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}

		return 0;
	}
	
	/**
	 * Loads all resubmitable persisted states and their messages
	 *
	 *@param status is a valid WIP status, or 0 for all unresolved statuses
	 *@throws PersistentBusObjStateException
	 */
	public void loadWithMessage(int status, CxVector result, String customFilter)	throws PersistentBusObjStateException {

		loadWithMessage(status, result, customFilter, 0);
	}
	
	/**
	 * Loads all resubmitable persisted states and their messages
	 *
	 *@param status is a valid WIP status, or 0 for all unresolved statuses
	 *@param concurrencyKey the result set concurrency passed to the query
	 *@throws PersistentBusObjStateException
	 */
	public void loadWithMessage(int status, CxVector result, String customFilter, int concurrencyKey) throws PersistentBusObjStateException {

		PersistentSession session = null;
		PersistentSession msgSession = null;
	
		try {
			session = getConnection(0);
			msgSession = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}		
		
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector parms = null;
			String clause = null;
			
			if (status == 0) {
				if (getConfiguredDbms() == 5) {
					clause = " and rtrim(char(s.objectStatus)) in (?, ?, ?, ?, ?, ?) ";
				}
				else {
					clause = " and s.objectStatus in (?, ?, ?, ?, ?, ?) ";
				}
				parms = new CxVector(6);
				parms.addElement(Integer.toString(2));
				parms.addElement(Integer.toString(6));
				parms.addElement(Integer.toString(9));
				parms.addElement(Integer.toString(4));
				parms.addElement(Integer.toString(11));
				parms.addElement(Integer.toString(16));
			}
			else {
				if (getConfiguredDbms() == 5) {
					clause = " and s.objectStatus = INT(?) ";
				}
				else {
					clause = " and s.objectStatus = ? ";
				}
				parms = new CxVector(1);
				parms.addElement(Integer.toString(status));
			}

			initJoinAccessors();
			
			if ( customFilter.indexOf(" OR ") == -1) {
			session.executeImmediate(" select " + JOIN_LOAD_FAILED_STATES_RESULT_SET
											+ JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR
											+ clause
											+ customFilter
											+ JOIN_LOAD_FAILED_STATES_WITH_CLAUSE,
											parms,
											concurrencyKey);
			}
			else {
			session.executeImmediate(" select distinct " + 	JOIN_LOAD_FAILED_STATES_RESULT_SET
											+ JOIN_LOAD_FAILED_STATES_WITH_MESSAGE_ACCESSOR
											+ clause
											+ customFilter
											+ JOIN_LOAD_FAILED_STATES_WITH_CLAUSE,
											parms,
											concurrencyKey);

			}
			while (session.hasMoreElements()) {
				PersistentBusObjState state = new PersistentBusObjState();
				try {
					state.mapFromVectorWithMessageAndFailure((CxVector)session.nextElement(), msgSession);
					result.addElement(state);
				}
				catch (PersistentBusObjStateException e) {
					msgSession.release();
					session.release();
					throw e;
				}
			}
			
			session.release();
			msgSession.release();
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   msgSession.release();
			   CxExceptionObject ce1 = CxContext.msgs.generateMsg(7029, 
			   	   					6,
			   	   					" ", 
			   	   					ex.getMessage());
				throw new PersistentBusObjStateException(ce1, ex);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					msgSession.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = CxContext.msgs.generateMsg(7029, 
							6,
							" ", 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1, ex);
				}
			}
			else
			{
				if (session != null) session.release();
				msgSession.release();
				CxExceptionObject ce1 = CxContext.msgs.generateMsg(7029, 
						6,
						" ", 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1, ex);
			}
		}
		}
		return;
	}	
	
	public void load(CxVector result) throws PersistentBusObjStateException{

		load(result, null);
	}


	/**
	 *Writes the state information to the persistence along with the message
	 *@throws PersistentBusObjStateException
	 */
	public void write() throws PersistentBusObjStateException {

		PersistentSession session = null;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
		
		try {
			write(session);
			session.release();
		}
		catch (PersistentBusObjStateException e) {
			if (session != null) session.release();
			throw e;
		}
		catch (InterchangeExceptions ex) {
			session.release();
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
	}

	/**
	 *Writes the state information and (possibly) the message to the 
	 *persistence using the session passed in
	 *@param session the PersistentSession to be used for the persistent writes
	 *@throws PersistentBusObjStateException
	 */
	public void write(PersistentSession session) throws PersistentBusObjStateException {
		
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			session.doService(WRITE, mapToVector());
			
			writeStateMessage(session);
			
			return;
		}

		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
				}
			}
			else
			{
				throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
			}
		}
		}
	}
	
	/**
	 *Writes the message to the 
	 *persistence using the session passed in
	 *@param session the PersistentSession to be used for the persistent writes
	 *@throws PersistentBusObjStateException
	 */
	private void writeStateMessage(PersistentSession session) throws PersistentBusObjStateException {
		
		PersistentBlob blbObj = null;
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			if(stateMessage != null){
				blbObj = new PersistentBlob("CxWipBlobs");
			
				blobID = blbObj.createBLOB(session, stateMessage);
					
				session.doService(INSERT_STATE_MESSAGE, mapToMessageVector());
			}
			
			return;
		}
		catch ( StringIndexOutOfBoundsException sioob )
		{
			throw sioob;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
				}
			}
			else
			{
				throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
			}
		}
		catch (PersistentBlobException ex){
			throw new PersistentBusObjStateException(ex.getExceptionObject(), ex.getPersistentSessionExceptionObject()); 
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
        } finally {
        	blbObj = null;
        }
		}
	}

	/**
	 *Updates the State object in the persistence. The object must already exist else exception will be thrown.
	 *Message will be overwriten.
	 *@param session the open session
	 *@throws PersistentBusObjStateException
	 */
	public void update(PersistentSession session) throws PersistentBusObjStateException {
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector v;
			v = new CxVector(); 
			v.addElement(new Integer(stateStatus));
			v.addElement(new Timestamp(System.currentTimeMillis()));
			v.addElement(stateOwnerName);
			v.addElement(connectorName);
			v.addElement(new Integer(queueIndex));
			
			session.doService(UPDATE, v);
			
			PersistentBlob pb = null;
			CxVector vec = null;
			
			if(stateMessage != null){
				v.removeAllElements();
				v.addElement(stateOwnerName);
				v.addElement(connectorName);
				v.addElement(new Integer(queueIndex));
				
				session.doService(GET_STATE_MESSAGE, v);
				
				blobID = 0;
	
				if(session.hasMoreElements()){
					vec = (CxVector)session.nextElement();
					if(vec.elementAt(1) != null)
						blobID = Long.parseLong((String)vec.elementAt(1));
				}
				
				pb = new PersistentBlob("CxWipBlobs");
	
				if(blobID > 0){
					pb.updateBLOB(session, blobID, stateMessage);
				}
				else{
					blobID = pb.createBLOB(session, stateMessage);
					
					session.doService(INSERT_STATE_MESSAGE, mapToMessageVector());
				}
							
				pb = null;
			}
			
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
				}
			}
			else
			{
				throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
			}
		}
		catch (PersistentBlobException ex){
			throw new PersistentBusObjStateException(ex.getExceptionObject(), ex.getPersistentSessionExceptionObject()); 
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
		}
	}
	/**
	 * Updates the resubmission states either by connector or by state owner.
	 */
	public void updateWIPState(PersistentSession session, CxVector parms, short changeTarget ) throws PersistentSessionException {
		if (changeTarget ==  BY_CONNECTOR ) {
			session.doService(UPDATE_RESUBMISSION_STATES_FOR_CONNECTOR, parms );
		}
		if (changeTarget ==  BY_OWNER ) {
			session.doService(UPDATE_RESUBMISSION_STATES_FOR_STATE_OWNER, parms );
		}
	}
	
	/**
	 * Returns the state record count for a connector and queue index, 0 if none found
	 *
	 * @param connectorName the name of the connector
	 * @param queueIndex the queue index of state
	 * @return the count
	 *
	 * @throws PersistentSessionException
	 */
	public int getWipRefCount(String connectorName, int queueIndex) throws PersistentSessionException, TempPersistentEntityException {

		PersistentSession session = null;
		CxVector vec = null;
     	
           
		session = getConnection(0);
		
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		try {
			while( deadlockCount++ < maxAttemptCount) {
			try {
				
				CxVector parms = new CxVector();
				parms.addElement(connectorName);
				parms.addElement(new Integer(queueIndex));
				
				session.doService(RETRIEVE_WIP_REF_COUNT, parms);
				
				if (session.hasMoreElements()) {
					CxVector result = (CxVector)session.nextElement();
					int retVal = (Integer)(result.get(0));
					return retVal;
				}
				
				break;			
			} catch (PersistentSessionException ex) {
				try {
					session.rollback();
				} catch (Throwable t)
				{
					throw ex;
				}
				if (ex.isThisADeadlockException()) {
					if (deadlockCount != maxAttemptCount && maxAttemptCount != 0) {
						timeToWait = (deadlockWaitTime) * deadlockCount;
						CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
						CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
						try { Thread.currentThread().sleep(timeToWait); }
						catch (InterruptedException ignore) { ; }
					} else {
						CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
						throw ex;
					}
				} else {
					throw ex;
				}
			}  
			}
		} finally {
           if (session != null) { 
        	   session.release();
        	   session = null;
           }
        }

		return 0; 
	}
	
	/**
	 * Updates the Event state object in the persistence by the 
	 *  keys  (stateOwnerName, connectorName, queueIndex). 
	 * @param session the open session
	 * @param status the new status for the event
	 * @param connName
	 * @param queueIndex
	 * @param uuid
	 * @param stateownerName
	 * @throws PersistentBusObjStateException
	 */
	public void updateStatusByKeys(PersistentSession session, int status, String connName, int queueIndex, String uuid, String stateownerName ) 
	throws PersistentBusObjStateException {
		
		final CxVector v;
		v = new CxVector(); 
		v.addElement(new Integer(status));
		v.addElement(uuid);
		v.addElement( connName );
		v.addElement(new Integer(queueIndex));
		v.addElement(stateownerName);
		
		final int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		final int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
			try {
				session.doService(UPDATE_STATUS_BY_KEYS, v);
				return;
			} catch (PersistentSessionException ex) {
				try {
					session.rollback();
				}
				catch (Throwable t) {
					throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
				}

				if (ex.isThisADeadlockException())
				{
					if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
					{
						int timeToWait = (deadlockWaitTime) * deadlockCount;
						CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
						CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
						try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
					}
					else
					{
						CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
						throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
					}
				}
				else
				{
					throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
				}
			}
		}
	}
	
	/**
	 * Updates the State object in the persistence with workflow info. The object must already exist else exception will be thrown.
	 * @param session the open session
	 * @param uuid
	 * @param connectorName
	 * @param queueIndex
	 * @param scenarioName
	 * @param scenarioState
	 * @param logicalBpName
	 * @param stateOwnerName
	 * @param expirationTimestamp
	 * @param resume true to set the status to active, false to set it to waiting
	 * @throws PersistentBusObjStateException
	 */
	public void setWorkflowExpirationDateTime(PersistentSession session, String uuid, String connectorName, int queueIndex, String scenarioName, int scenarioState, String logicalBpName, String stateOwnerName, Timestamp expirationTimestamp, boolean resume) 
	throws PersistentBusObjStateException {
		
		CxVector v;
		v = new CxVector(); 
		v.addElement(new Integer(resume ? 1 : 11));
		v.addElement(new Timestamp(System.currentTimeMillis()));
		v.addElement(getSqlNullable(expirationTimestamp));
		v.addElement(getSqlNullable(scenarioName));
		v.addElement(new Integer(scenarioState));
		v.addElement(getSqlNullable(uuid));
		v.addElement(getSqlNullable(logicalBpName));
		v.addElement(connectorName);
		v.addElement(new Integer(queueIndex));
		v.addElement(stateOwnerName);
		
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			session.doService(SET_WORKFLOW_EXPIRATION_DATETIME, v);
			
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					int timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
				}
			}
			else
			{
				throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
			}
		}
		}
	}

	/**
	 * Return if the event was in the wait state
	 * @return true- if the change was successful else false
	 * @throws InterchangeExceptions
	 */
	public boolean setWorkflowResponseArrival(String uuid, String logicalBpName, 
			String scenarioName, int scenarioState) throws InterchangeExceptions {
		
		PersistentSession session = null;
		
		try {
			session = getConnection(0);
			
			int newStatus = uuid.endsWith("_T") ? 7 : 1; 
			
			return setWaitingWorkflowTo(session, newStatus, uuid, logicalBpName, scenarioName, 
					scenarioState);
		}
		finally {
			if (session != null) {
				session.release();
				session = null;
			}
		}
	}
	
	/**
	 * Sets the status of a waiting workflow event (status 11) with the given uuid to the response arrived status
	 * @param uuid the uuid
	 * @return boolean true if a record was updated
	 * @throws PersistentBusObjStateException
	 */
	public boolean setWorkflowResponseArrival(PersistentSession session, String uuid, String logicalBpName, 
	String scenarioName, int scenarioState) throws PersistentBusObjStateException {
		
		int newStatus = uuid.endsWith("_T") ? 7 : 1; 
		CxVector v;
		v = new CxVector(); 
		v.addElement(new Integer(newStatus));
		v.addElement(new Timestamp(System.currentTimeMillis()));
		v.addElement(uuid);
		
		try {
			if (logicalBpName != null)
				session.doService(SET_WAITING_WORKFLOW_EVENT_STATUS, v);
			else
				session.doService(SET_INBOUND_WORKFLOW_EVENT_STATUS, v);
			
			return (session.getUpdateCount()>0);
		}
		catch (PersistentSessionException ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
		}
	}	
	
	/**
	 * Are there any events with given uuid
	 * 
	 * @param uuid
	 * @param logicalBpName
	 * @param scenarioName
	 * @param scenarioState
	 * @return true- if the event with given uuid exists
	 * @throws InterchangeExceptions
	 */
	public boolean existsWaitingWorkflowEvent(String uuid, String logicalBpName, 
			String scenarioName, int scenarioState) throws InterchangeExceptions {
		
		PersistentSession session = null;
		int waitCount = -1;
		
		try {
			session = getConnection(0);
			
			waitCount = getWaitingWorkflowEventCount(session, uuid, logicalBpName, scenarioName, scenarioState);
			
			return waitCount>0;
		}
		finally {
			if (session != null) {
				session.release();
				session = null;
			}
		}
	}	

	private int getWaitingWorkflowEventCount(PersistentSession session, String uuid, String logicalBpName, 
	String scenarioName, int scenarioState) throws InterchangeExceptions {
		int waitCount = 0;
		
		CxVector v;
		v = new CxVector(); 
		v.addElement(uuid);
		try {
			waitCount = (int)session.retrieveIdOrCount(GET_INBOUND_WORKFLOW_EVENT_COUNT, v);
		}
		catch (InterchangeExceptions ex) {
			throw ex;
		}
		return waitCount;
	}
	
	/**
	 * sets the status of a waiting event with the given uuid to the specified status
	 * @param session
	 * @param newStatus
	 * @param uuid
	 * @param logicalBpName
	 * @param scenarioName
	 * @param scenarioState
	 * @return true if set operation is successful
	 * @throws PersistentSessionException
	 */
	private boolean setWaitingWorkflowTo(PersistentSession session, int newStatus, String uuid, String logicalBpName, 
	String scenarioName, int scenarioState) throws PersistentSessionException {

			CxVector v;
			v = new CxVector(); 
			v.addElement(new Integer(newStatus));
			v.addElement(new Timestamp(System.currentTimeMillis()));
			v.addElement(uuid);
			
			if (logicalBpName != null)
				session.doService(SET_WAITING_WORKFLOW_EVENT_STATUS, v);
			else
				session.doService(SET_INBOUND_WORKFLOW_EVENT_STATUS, v);
			
			return (session.getUpdateCount()>0);
	}

	/**
	 * Return a list of expired worlflow events
	 * @return the list, null if none
	 * @throws InterchangeExceptions
	 */
	public List getExpiredWorkflowEvents() throws InterchangeExceptions {
		
		PersistentSession session = null;
		List eventList = null;
		
		try {
			session = getConnection(0);
			
			Timestamp now = new Timestamp(System.currentTimeMillis());
			CxVector v = new CxVector(); 
			v.addElement(now);

			session.doService(RETRIEVE_EXPIRED_WORKFLOW_EVENTS, v);
			
			while (session.hasMoreElements()) {
				if (eventList == null) {
					eventList = new ArrayList<PersistentBusObjState>();
				}
				
				eventList.add(new PersistentBusObjState((CxVector)session.nextElement()));
			}
		}
		finally {
			if (session != null) {
				session.release();
				session = null;
			}
		}
		
		return eventList;
	}

	/**
	 * Reset expiration date time for the expired events
	 * @param currentTime
	 * @throws InterchangeExceptions
	 */
	public void resetWorkflowExpirationDateTime(long currentTime) throws InterchangeExceptions {
		
		PersistentSession session = null;
		
		try {
			session = getConnection(0);
			
			Timestamp now = new Timestamp(currentTime);
			CxVector v = new CxVector(); 
			v.addElement(now);
			v.addElement(now);

			session.doService(RESET_WORKFLOW_EXPIRATION_DATETIME, v);
		}
		finally {
			if (session != null) {
				session.release();
				session = null;
			}
		}
	}

	public boolean retrieveWorkflowResponse(PersistentSession session, String scenarioWorkflowEventKey) throws InterchangeExceptions {
		
		if (scenarioWorkflowEventKey == null) {
			throw new PersistentBusObjStateException(msg.generateMsg(38015, 6));
		}

		CxVector v = new CxVector(); 
		v.addElement(scenarioWorkflowEventKey);
		
		session.doService(RETRIEVE_WORKFLOW_RESPONSE, v);

		if (session.hasMoreElements()) {
			mapFromVector((CxVector)session.nextElement());
			
			return true;
		}
		
		return false;
	}

	public boolean retrieveWorkflowResponse(String scenarioWorkflowEventKey) throws InterchangeExceptions {
		
		PersistentSession session = null;
		boolean result = false;
		
		if (scenarioWorkflowEventKey == null) {
			throw new PersistentBusObjStateException(msg.generateMsg(38015, 6));
		}

		try {
			session = getConnection(0);

			CxVector v = new CxVector(); 
			v.addElement(scenarioWorkflowEventKey);
			
			session.doService(RETRIEVE_WORKFLOW_RESPONSE, v);

			if (session.hasMoreElements()) {
				mapFromVector((CxVector)session.nextElement());
				
				result = true;
			}
			
			return result;
		}
		finally {
			if (null != session) {
				session.release();
				session = null;
			}
		}
	}
	/**
	 * Check for the waiting workflow in the db
	 * @param stateOwnerName
	 * @param connectorName
	 * @param queueIndex
	 * @return PersistentBusObjState either null if one does not exist or PersistentBusObjState
	 * @throws InterchangeExceptions
	 */
	public PersistentBusObjState retrieveWaitingWorkflow(String stateOwnerName, String connectorName, int queueIndex) throws InterchangeExceptions {
		
		PersistentSession session = null;
		PersistentBusObjState pers = null;
		
		try {
			session = getConnection(0);
			
			CxVector v = new CxVector(); 
			v.addElement(stateOwnerName);
			v.addElement(connectorName);
			v.addElement(new Integer(queueIndex));
			
			session.doService(RETRIEVE_WAITING_WORKFLOW_UUID, v);
			if (session.hasMoreElements()) {
				CxVector vec = (CxVector)session.nextElement(); 
				pers = new PersistentBusObjState(vec);
			}
		}
		finally {
			if (session != null) {
				session.release();
				session = null;
			}
		}
		
		return pers;
	}
	
	/**
	 * set the status of the given waiting workflow event to canceled
	 * @param event
	 * @return true if set operation is successful
	 * @throws InterchangeExceptions
	 */
	public boolean setWaitingWorkflowToCancel(PersistentBusObjState event, PersistentSession session) throws InterchangeExceptions {
		
		int newStatus = event.getUUID().endsWith("_T") ? 6 : 14;
		
		return setWaitingWorkflowTo(event, session, newStatus);
	}

	/**
	 * set the status of the given waiting workflow event to time out
	 * @param event
	 * @return true if set operation is successful
	 * @throws InterchangeExceptions
	 */
	public boolean setWaitingWorkflowToTimeout(PersistentBusObjState event, PersistentSession session) throws InterchangeExceptions {
		
		int newStatus = event.getUUID().endsWith("_T") ? 6 : 13;
		
		return setWaitingWorkflowTo(event, session, newStatus);
	}

	/**
	 * set the status of the given waiting workflow event to the given new status
	 * @param event
	 * @param newStatus
	 * @return true if set operation is successful
	 * @throws InterchangeExceptions
	 */
	private boolean setWaitingWorkflowTo(PersistentBusObjState event, PersistentSession session, int newStatus) throws InterchangeExceptions {
			if (setWaitingWorkflowTo(session, newStatus, event.getUUID(), 
					event.getCallingCollabName(), event.getScenarioName(), event.getScenarioState())) {
				event.setStatus(newStatus);
				return true;
			}
			else {
				return false;
			}
	}

	public void deleteWithoutMessage(PersistentSession session) throws PersistentBusObjStateException {
		
		int count = 0;
		
		try {
			CxVector v;

			v = new CxVector(); 
			v.addElement(stateOwnerName);
			v.addElement(connectorName);
			v.addElement(new Integer(queueIndex));
			session.doService(DELETE, v);
				
			count = session.getUpdateCount();
		}
		catch (PersistentSessionException ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject(), ex);
		}

		if (count <= 0) {
			throw new PersistentBusObjStateException(
				msg.generateMsg(2117, 6,
					"persistent business object state", stateOwnerName+":"+connectorName, "")); 
		}
	}
	/**
	 * Deletes the persistent business object record and message for the business object 
	 * @param session the open session
	 * @throws PersistentBusObjStateException
	 */
	public void delete(PersistentSession session) throws PersistentBusObjStateException {
	
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector v;
			
			PersistentBlob pb = null;

			v = new CxVector(); 
			v.addElement(stateOwnerName);
			v.addElement(connectorName);
			v.addElement(new Integer(queueIndex));
			session.doService(DELETE,  v );
				
			int count = session.getUpdateCount();
				
			if (count <= 0) {
				throw new PersistentBusObjStateException(
					msg.generateMsg(2117, 6,
							"persistent business object state", stateOwnerName+":"+connectorName, ""));
			}

			pb = new PersistentBlob("CxWipBlobs");
			
			pb.deleteBLOB(session,session.replaceParms(SQUERY_STATE_MESSAGE_FOR_OWNER_AND_CONNECTOR, v) );

			session.doService(DELETE_STATE_MESSAGE, v);
			
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
				throw new PersistentBusObjStateException(msg.generateMsg(2117, 6,
						"persistent business object state", stateOwnerName+":"+connectorName, ex.getMessage()));
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(msg.generateMsg(2117, 6,
							"persistent business object state", stateOwnerName+":"+connectorName, ex.getMessage()));
				}
			}
			else
			{
				throw new PersistentBusObjStateException(msg.generateMsg(2117, 6,
						"persistent business object state", stateOwnerName+":"+connectorName, ex.getMessage()));
			}
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(msg.generateMsg(2117, 6,
					"persistent business object state", stateOwnerName+":"+connectorName, ex.getMessage()));
		}
		}
	}

	/**
	 *Deletes a PersistentBusObjState and its message which matches all the criteria 
	 *passed in
	 *@param session the open session
	 *@param stateOwnerName
	 *@param connectorName
	 *@param queueIndex 
	 *@throws PersistentBusObjStateException
	 */
	public void delete(PersistentSession session, String stateOwnerName, String connectorName, 
		int queueIndex) throws PersistentBusObjStateException {
			
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector v;
			PersistentBlob pb = null;

			v = new CxVector(); 
			v.addElement(stateOwnerName);
			v.addElement(connectorName);
			v.addElement(new Integer(queueIndex));
			
			session.doService(DELETE, v);
				
			int count = session.getUpdateCount();
				
			if (count <= 0) {
				throw new PersistentBusObjStateException(
					msg.generateMsg(2117, 6,
						"persistent business object state",stateOwnerName+":"+connectorName, ""));
			}
			
			pb = new PersistentBlob("CxWipBlobs");
			pb.deleteBLOB(session,session.replaceParms(SQUERY_STATE_MESSAGE_FOR_OWNER_AND_CONNECTOR, v) );

			session.doService(DELETE_STATE_MESSAGE, v);
			
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
				throw new PersistentBusObjStateException(msg.generateMsg(2117, 6,
						"persistent business object state", stateOwnerName+":"+connectorName, ex.getMessage()));
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(msg.generateMsg(2117, 6,
							"persistent business object state", stateOwnerName+":"+connectorName, ex.getMessage()));
				}
			}
			else
			{
				throw new PersistentBusObjStateException(msg.generateMsg(2117, 6,
						"persistent business object state", stateOwnerName+":"+connectorName, ex.getMessage()));
			}
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(msg.generateMsg(2117, 6,
				"persistent business object state", stateOwnerName+":"+connectorName, ex.getMessage()));
		}
		}
	}
	
	public int howManyFailedEventRecords(String connectorName, int queueIndex, int status) throws PersistentBusObjStateException {

		PersistentSession session = null;
		CxVector vec = null;
		
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions e) {
			throw new PersistentBusObjStateException(e.getExceptionObject());
		}

		CxVector parms = new CxVector(3);
			
		parms.addElement(connectorName);
		parms.addElement(new Integer(queueIndex));
		parms.addElement(new Integer(status));
				
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			session.doService(COUNT_PRED_STATES, parms);
			
			if (session.hasMoreElements()) {
				vec = (CxVector)session.nextElement();
				int retVal = ((Integer)(vec.firstElement())).intValue();
					session.release();
				return retVal;
			}
			
			session.release();
			return 0;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
				throw new PersistentBusObjStateException(ex.getExceptionObject());
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(ex.getExceptionObject());
				}
			}
			else
			{
				if (session != null) session.release();
				throw new PersistentBusObjStateException(ex.getExceptionObject());
			}
		}
		}
		
		return 0;
	}

	public int howManyStateRecords(String connectorName, int status) throws PersistentBusObjStateException {

		PersistentSession session = null;
		CxVector vec = null;

		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions e) {
			throw new PersistentBusObjStateException(e.getExceptionObject());
		}

		CxVector parms = new CxVector(2);
				
		parms.addElement(connectorName);
		parms.addElement(new Integer(status));

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			session.doService(COUNTSTATES, parms);
			
			if (session.hasMoreElements()) {
				vec = (CxVector)session.nextElement();
				int retVal = ((Integer)(vec.firstElement())).intValue();
					session.release();
				return retVal;
			}
			
			session.release();
			return 0;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
				throw new PersistentBusObjStateException(ex.getExceptionObject());
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(ex.getExceptionObject());
				}
			}
			else
			{
				if (session != null) session.release();
				throw new PersistentBusObjStateException(ex.getExceptionObject());
			}
		}
		}
		
		return 0;	}

	/**
	 * Retrieve the inactive states for a connector.
	 *
	 * @param result the CxVector into which the PersistentBusObjStates will be written
	 * @param connectorName the string name of the connector to use for the query
	 *
	 * @throws PersistentBusObjStateException
	 */
	public void statesForConnector(CxVector result, String connectorName) throws PersistentBusObjStateException {
			
		PersistentSession session = null;
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector parms = new CxVector(1);
			parms.addElement(connectorName);
			parms.addElement(new Integer(1));
			session.doService(RETRIEVE_STATES_FOR_CONNECTOR, parms);
			
			while (session.hasMoreElements()) {
				try {
					result.addElement(new PersistentBusObjState((CxVector)session.nextElement()));
				}
				catch (PersistentBusObjStateException e) {
					session.release();
					throw e;
				}
			}
			
			session.release();		
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
				result.clear();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029, 
			   	   					6,
			   	   					connectorName, 
			   	   					ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029, 
							6,
							connectorName, 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029, 
						6,
						connectorName, 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}
		
		return;
	}

	/**
	 * Retrieves the number of events of a state owner in the CxPBusObjState table.
	 * 
	 * @param status the status to search on, or -1 for all events not in status 2
	 * @param stateOwnerName  the state owner name of the event
	 * @return integer value containing the count
	 * @throws PersistentBusObjStateException
	 */
	public int getEventCountForOwnerForStatus(int status, String stateOwnerName) throws PersistentBusObjStateException {

		PersistentSession session = null;

		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			CxVector parms = new CxVector(0);
			parms.addElement(stateOwnerName);
			if (status == -1) {
				session.doService(COUNT_EVENTS_BY_OWNER, parms);
			}
			else {
				parms.addElement(new Integer(status));
				session.doService(COUNT_EVENTS_BY_OWNERSTATE, parms);
			}
			if (session.hasMoreElements()) {
				CxVector resultVec = (CxVector)session.nextElement();
				int retVal = ((Integer)(resultVec.firstElement())).intValue();
				session.release();
				return retVal;
			}

			session.release();
			return 0;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
				if (session != null) session.release();
				throw new PersistentBusObjStateException(msg.generateMsg(7029, 6, 
						" ", ex.getMessage()));
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(msg.generateMsg(7029, 6, 
							" ", ex.getMessage()));
				}
			}
			else
			{
				if (session != null) session.release();
				throw new PersistentBusObjStateException(msg.generateMsg(7029, 6, 
						" ", ex.getMessage()));
			}
		}
		}

		return 0;
	}

	public String getBusObjName() {
		return busObjName;
	}

	public String getBusObjVerb() {
		return busObjVerb;
	}

	public String getFailureDateTime() {
		return failureDateTime;
	}

	public String getExpirationDateTime() {
		return expirationDateTime;
	}

	public String getScenarioName() {
		return scenarioName;
	}
	
	public int getScenarioState() {
		return scenarioState;
	}
	
	public String getUUID() {
		return uuid;
	}
	
	public void setUUID(String uuid) { 
		this.uuid = uuid;
	}
	
	/**
	 * Retrieve the inactive states for a connector and queueIndex.
	 *
	 * @param result the CxVector into which the PersistentBusObjStates will be written
	 * @param connectorName the string name of the connector to use for the query
	 * @param queueIndex the queue index of the state to use for the query
	 *
	 * @throws PersistentBusObjStateException
	 */
	public void getStateForConnectorAndQueueIndex(CxVector result, String connectorName, int queueIndex) throws PersistentBusObjStateException {
		
		PersistentSession session = null;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}

		CxVector parms = null;

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			parms = new CxVector(3);
			parms.addElement(connectorName);
			parms.addElement(new Integer(queueIndex));
			parms.addElement(new Integer(1));
			session.doService(GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX, parms);
			
			while (session.hasMoreElements()) {
				try {
					result.addElement(new PersistentBusObjState((CxVector)session.nextElement()));
				}
				catch (PersistentBusObjStateException e) {
					session.release();
					throw e;
				}
			}
			
			session.release();		
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
				result.clear();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029, 
			   	   					6,
			   	   					connectorName, 
			   	   					ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029, 
							6,
							connectorName, 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029, 
						6,
						connectorName, 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}
		
		return;
	}

	/**
	 * Checks if a given event is in an unresolved state.
	 *
	 * @param connectorName the string name of the connector to use for the query
	 * @param queueIndex the queue index of the state to use for the query
	 *
	 * @throws PersistentBusObjStateException
	 */
	public boolean isItAnUnresolvedEvent(String connectorName, int queueIndex) throws PersistentBusObjStateException {

		PersistentSession session = null;
		boolean isUnresolved = false;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}

		CxVector parms = null;

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		try {
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			parms = new CxVector(7);
			parms.addElement(connectorName);
			parms.addElement(new Integer(queueIndex));
			parms.addElement(new Integer(2));
			parms.addElement(new Integer(6));
			parms.addElement(new Integer(9));
			parms.addElement(new Integer(4));
			parms.addElement(new Integer(11));
			parms.addElement(new Integer(16));
			session.doService(UNRESOLVED_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX, parms);
			
			if (session.hasMoreElements()) {
				isUnresolved = true;
			}
			
			return isUnresolved;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   CxExceptionObject ce1 = msg.generateMsg(7029, 
			   	   					6,
			   	   					connectorName, 
			   	   					ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029, 
							6,
							connectorName, 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				CxExceptionObject ce1 = msg.generateMsg(7029, 
						6,
						connectorName, 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}
		} finally {
			
			session.release();
         
        }
		return isUnresolved;
	}
	
	/**
	 * Checks if a given event is an in transit runtime event.
	 *
	 * @param connectorName the string name of the connector to use for the query
	 * @param queueIndex the queue index of the state to use for the query
	 *
	 * @throws PersistentBusObjStateException
	 */
	public boolean isItAnInTransitRuntimeEvent(String connectorName, int queueIndex) throws PersistentBusObjStateException {

		PersistentSession session = null;
		boolean isInTransit = false;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}

		CxVector parms = null;

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {
			parms = new CxVector(6);
			parms.addElement(connectorName);
			parms.addElement(new Integer(queueIndex));
			parms.addElement(new Integer(7));
			session.doService(INTRANSIT_RUNTIME_EVENTS_FOR_CONNECTOR_AND_QUEUE_INDEX, parms);
			
			if (session.hasMoreElements()) {
				isInTransit = true;
			}
			
			session.release();
			return isInTransit;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
			   CxExceptionObject ce1 = msg.generateMsg(7029, 
			   	   					6,
			   	   					connectorName, 
			   	   					ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					CxExceptionObject ce1 = msg.generateMsg(7029, 
							6,
							connectorName, 
							ex.getMessage());
					throw new PersistentBusObjStateException(ce1);
				}
			}
			else
			{
				if (session != null) session.release();
				CxExceptionObject ce1 = msg.generateMsg(7029, 
						6,
						connectorName, 
						ex.getMessage());
				throw new PersistentBusObjStateException(ce1);
			}
		}
		}
		
		return isInTransit;
	}
	
	/**
	 * Map the results of a retrieval operation to the object, assuming that the values
	 * are in the order in which they  appeared in the table creation.
	 *
	 * @param v the vector of values to map
	 *
	 * @throws PersistentBusObjStateException 
	 */
	private void mapFromVector(CxVector v) throws PersistentBusObjStateException {
		
		Timestamp ts;
		Integer sst;
		int ix = 0;
		try {
			stateOwnerName = (String)v.elementAt(ix++);
			connectorName = (String)v.elementAt(ix++);
			queueIndex = ((Integer)v.elementAt(ix++)).intValue();
			sst = (Integer)v.elementAt(ix++);
			stateStatus = (sst==null) ? 1 : sst.intValue();
			ts = (Timestamp)v.elementAt(ix++);
			failureDateTime = (ts==null) ? null : ts.toString();
			ts = (Timestamp)v.elementAt(ix++);
			expirationDateTime = (ts==null) ? null : ts.toString();
			scenarioName = (String)v.elementAt(ix++);
			scenarioState = ((Integer)v.elementAt(ix++)).intValue();
			uuid = (String)v.elementAt(ix++);
			eventSeqKey = ((Integer)v.elementAt(ix++)).intValue();
			callingCollabName = (String)v.elementAt(ix++);
		}
		catch ( ArrayIndexOutOfBoundsException e ) {
			CxExceptionObject ce = msg.generateMsg(2001, 8, STATE_TABLE_NAME);
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}

		return;
	}

	/**
	 * Map a message table row to the object.
	 *
	 * @param v the vector of values to map
	 *
	 * @throws PersistentBusObjStateException 
	 */
	private void mapMsgFromVector(CxVector v) throws PersistentBusObjStateException {
		
		int ix = 1;
		try {
			stateMessage = (String)v.elementAt(ix++);
			stateOwnerName = (String)v.elementAt(ix++);
			connectorName = (String)v.elementAt(ix++);
			queueIndex = ((Integer)v.elementAt(ix++)).intValue();
		}
		catch ( ArrayIndexOutOfBoundsException e ) {
			CxExceptionObject ce = msg.generateMsg(2001, 8, STATE_TABLE_NAME);
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}

		return;
	}


	/**
	 * Map a row of the failed states join query to the object, reading the message from its blob.
	 *
	 * @param v the vector of values to map
	 * @param session the session used to read the message blob
	 *
	 * @throws PersistentBusObjStateException 
	 */
	private void mapFromVectorWithMessageAndFailure(CxVector v, PersistentSession session) throws PersistentBusObjStateException {
		
		int ix = 0;
		String blobIDStr = null;
		long blobID = 0;
		try {
			stateOwnerName = (String)v.elementAt(ix++);
			connectorName = (String)v.elementAt(ix++);
			queueIndex = ((Integer)v.elementAt(ix++)).intValue();
			stateStatus = ((Integer)v.elementAt(ix++)).intValue();
			blobIDStr = (String)v.elementAt(ix++);
			if (blobIDStr != null && blobIDStr.trim().length()>0) {
				blobID = Long.parseLong(blobIDStr);
			}
			if(blobID != 0){
				PersistentBlob blbObj = new PersistentBlob("CxWipBlobs");
				
				stateMessage = blbObj.retrieveBLOB(session, blobID);
			}
			if(stateMessage == null)
				stateMessage = "";

			busObjName = (String)v.elementAt(ix++);
			busObjVerb = (String)v.elementAt(ix++);
			Timestamp ts = (Timestamp)v.elementAt(ix++);
			failureDateTime = (ts==null) ? null : ts.toString();
			ts = (Timestamp)v.elementAt(ix++);
			expirationDateTime = (ts==null) ? null : ts.toString();
			scenarioName = (String)v.elementAt(ix++);
			scenarioState = ((Integer)v.elementAt(ix++)).intValue();
			uuid = (String)v.elementAt(ix++);
			callingCollabName = (String)v.elementAt(ix++);
		}
		catch ( ArrayIndexOutOfBoundsException e ) {
			CxExceptionObject ce = msg.generateMsg(2001, 8, STATE_TABLE_NAME);
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}
		catch (InterchangeExceptions ex){
			CxExceptionObject ce = msg.generateMsg(2001, 8, STATE_TABLE_NAME);
			ce.setExceptionStackString(ex);
			throw new PersistentBusObjStateException(ce);
    	}

		return;
	}

	/**
	 * Maps the members of the this object onto a CxVector
	 * @return Converted CxVector
	 */
	private CxVector mapToVector() {

		CxVector v = new CxVector();

		v.addElement(stateOwnerName);
		v.addElement(connectorName);
		v.addElement(new Integer(queueIndex));
		v.addElement(new Integer(stateStatus));
		v.addElement(new Timestamp(System.currentTimeMillis()));
		Timestamp expDate = null;		
		try {
		    expDate = (expirationDateTime!=null) ? Timestamp.valueOf(expirationDateTime) : null;
		}
		catch(IllegalArgumentException ex){ /*do nothing*/ }
		v.addElement(getSqlNullable(expDate));
		v.addElement(getSqlNullable(scenarioName));
		v.addElement(new Integer(scenarioState));
		// Assign a new UUID only if unassigned
		if (uuid == null) {
			uuid = WorkflowUuidGenerator.getInstance().nextUuid();
		}
		v.addElement(uuid);
		v.addElement(new Integer(eventSeqKey));
		v.addElement(getSqlNullable(callingCollabName));

		return v;
	}
	/**
	 * Maps the blob id and stateOwner info onto a message table row.
	*/

	private CxVector mapToMessageVector() {
		CxVector v = new CxVector();

		v.addElement(new Integer(0));
		v.addElement(Long.toString(blobID));
		v.addElement(stateOwnerName);
		v.addElement(connectorName);
		v.addElement(new Integer(queueIndex));
		
		return v;
	}
	/**
	 * @return Returns the stateOwnerName.
	 */
	public String getStateOwnerName() {
		return stateOwnerName;
	}
	/**
	 * @param stateOwnerName The stateOwnerName to set.
	 */
	public void setStateOwnerName(String stateOwnerName) {
		this.stateOwnerName = stateOwnerName;
	}
	/**
	 * @return Returns the connectorName.
	 */
	public String getConnectorName() {
		return connectorName;
	}
	/**
	 * @param connectorName The connectorName to set.
	 */
	public void setConnectorName(String connectorName) {
		this.connectorName = connectorName;
	}
	/**
	 * @return Returns the queueIndex.
	 */
	public int getQueueIndex() {
		return queueIndex;
	}
	/**
	 * @param queueIndex The queueIndex to set.
	 */
	public void setQueueIndex(int queueIndex) {
		this.queueIndex = queueIndex;
	}
	/**
	 * @param stateStatus The stateStatus to set.
	 */
	public void setStatus(int stateStatus) {
		this.stateStatus = stateStatus;
	}

	/**
	 * @return Returns the stateStatus.
	 */
	public int getStatus() {
		return stateStatus;
	}
	/**
	 * @return Returns the eventSeqKey.
	 */
	public int getEventSeqKey() {
		return eventSeqKey;
	}
	/**
	 * @param eventSeqKey The eventSeqKey to set.
	 */
	public void setEventSeqKey(int eventSeqKey) {
		this.eventSeqKey = eventSeqKey;
	}
	/**
	 * @param stateMessage message to be written to persistence
	 */
	public void setMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}
	/**
	 * @return stateMessage the message
	 */
	public String getMessage() {
		return stateMessage;
	}
	
	public String getCallingCollabName() {
		return callingCollabName;
	}
	
	public void setCallingCollabName(String callingCollabName) {
		this.callingCollabName = callingCollabName;
	}

	/**
	 * Get all stateOwnerNames (WF names)
	 *
	 * @param outVector the vector into which the query results will be written.
	 *
	 * @throws PersistentBusObjStateException
	 */
	public void getAllStateOwnerNames(CxVector outVector) throws PersistentBusObjStateException {
		PersistentSession session = null;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
		
		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		try {
		while ( deadlockCount++ < maxAttemptCount) {
		try {
		
			// get all stateOwernName's
			session.doService(ALL_DISTINCT_STATE_OWNER_NAMES);
			
			while (session.hasMoreElements()) {
				CxVector innerVector = (CxVector)session.nextElement();
				
				// Only add the stateOwner if it is not null
				if (innerVector.elementAt(0) != null) {
					outVector.addElement((String)innerVector.elementAt(0));
				}
			}
			
			// add the calling collaboration names that have not already been added
			session.doService(ALL_DISTINCT_CALLING_COLLAB_NAMES);
			
			while (session.hasMoreElements()) {
				String colabName = (String)((CxVector)
						session.nextElement()).elementAt(0);
				// Only add the name if it is not null and hasn't already been added
				if (colabName != null
						&& !outVector.contains(colabName)) {
					outVector.addElement(colabName);
				}
			}
			
			return;
			
		} catch (PersistentSessionException ex ) {
			try {
				session.rollback();
				outVector.clear();
			}
			catch (Throwable t) {
			   throw new PersistentBusObjStateException(msg.generateMsg(7029, 
			   		6,
					" ", 
					ex.getMessage()));
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(msg.generateMsg(7029, 
							6,
							" ", 
							ex.getMessage()));
				}
			}
			else
			{
				throw new PersistentBusObjStateException(msg.generateMsg(7029, 
						6,
						" ", 
						ex.getMessage()));
			}
		}
		}
		} finally {
			session.release();
     
        }
	}
	private void upgradeToBlobs(PersistentSession sess) throws PersistentBusObjStateException {
		int dbmsType = getConfiguredDbms();
		String nonEmptyMessageCondition = null;
		String emptyMessageCondition = null;
		CxVector parms = new CxVector();
		CxVector state = new CxVector();
		PersistentBusObjState persistentObject = null;
		PersistentBlob blobObject = null;
		String stmt = null;
		
		try {
			if (dbmsType == 1) {
				nonEmptyMessageCondition = " messageChunk != '' ";
				emptyMessageCondition = " messageChunk = '' ";
			}
			else if (dbmsType == 3) {
				nonEmptyMessageCondition = " messageChunk is not null ";
				emptyMessageCondition = " messageChunk is null ";
			}
			
			// Build query to retrieve the individual chunks of the message for an event
			stmt = "select * from " + MESSAGE_TABLE_NAME
										+ " where " + nonEmptyMessageCondition
										+ " order by stateOwnerName, "
										+ " connectorName, queueIndex, messageIndex";
			sess.executeImmediate(stmt);
			
			// Take the message chunks and reconstitute the state object, which now contains
			// the complete message
			reconstituteMsgChunks(sess, state);
			
			// Convert the state object blob object to a blob, make sure it is able to setup its own accessors
			if (state.size()>0) {
				blobObject = new PersistentBlob("CxWipBlobs");
				blobObject.initAccessors();
				blobObject.registerAccessors(sess);
				persistentObject = (PersistentBusObjState)state.firstElement();
				persistentObject.initAccessors();
				persistentObject.registerAccessors(sess);
				persistentObject.initSpecialAccessors();
				persistentObject.registerSpecialAccessors(sess);
				for (Enumeration blobEnumerate = state.elements(); blobEnumerate.hasMoreElements();) {
					persistentObject = ((PersistentBusObjState)blobEnumerate.nextElement());
					// delete entries for the given state object from CxPBusObjMessage table
					parms.removeAllElements();
					parms.addElement(persistentObject.stateOwnerName);
					parms.addElement(persistentObject.connectorName);
					parms.addElement(new Integer(persistentObject.queueIndex));
					sess.executeImmediate("delete from " + MESSAGE_TABLE_NAME
									+ " where stateOwnerName = ? "
									+ " and connectorName = ? and queueIndex = ?", parms);
					// Persist the object message as a blob - this will only affect the object message
					persistentObject.blobID = blobObject.createBLOB(sess, persistentObject.stateMessage);
					// Add row to CxPBusObjMesssage table
					parms.removeAllElements();
					parms.addElement(new Integer(0));
					parms.addElement(Long.toString(persistentObject.blobID));
					parms.addElement(persistentObject.stateOwnerName);
					parms.addElement(persistentObject.connectorName);
					parms.addElement(new Integer(persistentObject.queueIndex));
					sess.doService(INSERT_STATE_MESSAGE, parms);
				}
				persistentObject = null;
				blobObject = null;
			}
			
			// Rows with an empty message get blob id 0
			stmt = "update " + MESSAGE_TABLE_NAME + " set messageChunk = '0' where " + emptyMessageCondition;
			sess.executeImmediate(stmt);
		}
		catch (InterchangeExceptions e) {
			CxVector params = new CxVector(2);
			params.addElement(MESSAGE_TABLE_NAME);
			params.addElement(e.getMessage());
			throw new PersistentBusObjStateException(CxContext.msgs.generateMsg(2164, 6, params));
		}
	}

	private void reconstituteMsgChunks(PersistentSession sess, CxVector v) throws PersistentBusObjStateException {
		CxVector vec = null;
		PersistentBusObjState obj = null;
		
		try {
			while (sess.hasMoreElements()) {
				vec = (CxVector)sess.nextElement();
				if ( (obj != null) && rowIsForMsgObject(obj, vec) ) {
					obj.appendChunkToStateMessage(vec);
				}
				else {
					obj = new PersistentBusObjState(vec, true);
					v.addElement(obj);
				}
			}
		}
		catch (PersistentSessionException e) {
			CxVector params = new CxVector(2);
			params.addElement(MESSAGE_TABLE_NAME);
			params.addElement(e.getMessage());
			throw new PersistentBusObjStateException(CxContext.msgs.generateMsg(2164, 6, params));
		}
		catch (ArrayIndexOutOfBoundsException e) {
			CxVector params = new CxVector(2);
			params.addElement(MESSAGE_TABLE_NAME);
			params.addElement(e.getMessage());
			throw new PersistentBusObjStateException(msg.generateMsg(2164, 6, params));
		}
	}
	
	private void appendChunkToStateMessage(CxVector v) throws PersistentBusObjStateException {
		try {
			String chunk = (String)v.elementAt(1);
			int localLen = chunk.length();
			// Account for possibly the last record, which would have DELIM as its last character
			if (chunk.charAt(localLen - 1) == DELIM.charAt(0)) {
				chunk = chunk.substring(0, localLen - 1);
			}
			stateMessage = stateMessage + chunk;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			CxExceptionObject ce = msg.generateMsg(2164, 8,
					MESSAGE_TABLE_NAME, e.toString() );
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}
	}
	
	private boolean rowIsForMsgObject(PersistentBusObjState obj, CxVector row) throws PersistentBusObjStateException {
		int ix = 2;
		String connector = null;
		String stateOwner = null;
		int queueIndex = 0;
		
		try {
			stateOwner = (String)row.elementAt(ix++);
			connector = (String)row.elementAt(ix++);
			queueIndex = ((Integer)row.elementAt(ix++)).intValue();
		}
		catch (ArrayIndexOutOfBoundsException e) {
			CxExceptionObject ce = msg.generateMsg(2164, 8,
					MESSAGE_TABLE_NAME, e.toString() );
			ce.setExceptionStackString(e);
			throw new PersistentBusObjStateException(ce);
		}
		if ( connector.equals(obj.connectorName) 
				&& stateOwner.equals(obj.stateOwnerName)
				&& (queueIndex == obj.getQueueIndex()) )
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	 /**
     * Counts the state records per queue index of each connector and stores the counts
     * in the matching in-memory WIPKey.
     *
     * @param eligibleList connector names mapped to the CxVector of their eligible queue indexes
     * @param inMem WIPKeys keyed by connector name followed by queue index
     *
     * @throws PersistentBusObjStateException
     */
	public void howManyStateRecords(HashMap eligibleList, Hashtable inMem) throws PersistentBusObjStateException {
		PersistentSession session = null;
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}
		
		int lastIndex = 0;
		int currCount = 0;
		CxVector vec = new CxVector(1);

		Object[] keys = eligibleList.keySet().toArray();

		int maxAttemptCount = CxConfig.getDeadlockRetryCount();
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while ( deadlockCount++ < maxAttemptCount) {
		try {

            for(int i = 0; i < eligibleList.size(); i++) {			
				vec.addElement(keys[i].toString());
                CxVector indexVec = (CxVector) eligibleList.get(keys[i]);
				session.doService(RETRIEVE_ALL_EVENTS_SORTED, vec);
			
                while (session.hasMoreElements()) {
                    Integer index = (Integer)((CxVector)session.nextElement()).firstElement();

					if(indexVec.contains(index)) {
						if(0 == lastIndex) { // first record
							currCount++;
						} else if(lastIndex == index.intValue()) { 
							currCount++;
						} else {
								WIPKey currState = (WIPKey) inMem.get(keys[i].toString() + lastIndex);
								if(null != currState) {
									currState.setStateRefCount(currCount);
                                }
								currCount = 1;
                        }
                        lastIndex = index.intValue();
					}
				}

                // do the last index
				WIPKey currState = (WIPKey) inMem.get(keys[i].toString() + lastIndex);
				if(null != currState) {
					currState.setStateRefCount(currCount);
					}
				currCount = 0;
				lastIndex = 0;
				vec.removeAllElements();
            }
			session.release();
			return;
		}
		catch (PersistentSessionException ex) {
			try {
				session.rollback();
			}
			catch (Throwable t) {
			   if (session != null) session.release();
				throw new PersistentBusObjStateException(ex.getExceptionObject());
			}

			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					if (session != null) session.release();
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5532, 8, ex.getMessage()));
					throw new PersistentBusObjStateException(ex.getExceptionObject());
				}
			}
			else
			{
				if (session != null) session.release();
				throw new PersistentBusObjStateException(ex.getExceptionObject());
			}
		}  catch (Exception ex) {
           ex.printStackTrace();
           if (session != null) session.release();
           throw new PersistentBusObjStateException(ex.toString()); 
		}
		}
		
		return;
    }

	/**
	 * Retrieves an event, where status 12, if the convNum and connectorName match
	 * @param connectorName - name of the connector
	 * @param convNum - the key for the connector
	 */
	public PersistentBusObjState getPBStateForLLBPResponse(String connectorName, int convNum) throws PersistentBusObjStateException {

		PersistentBusObjState response = null;
		PersistentSession session = null;
		
		try {
			session = getConnection(0);
		}
		catch (InterchangeExceptions ex) {
			throw new PersistentBusObjStateException(ex.getExceptionObject());
		}

		try {
			CxVector parms = new CxVector(3);
			parms.addElement(connectorName);
			parms.addElement(new Integer(convNum));
			parms.addElement(new Integer(12));
			session.doService(GET_STATE_FOR_CONNECTOR_AND_QUEUE_INDEX, parms);
			
			while (session.hasMoreElements()) {
				try {
					response = new PersistentBusObjState((CxVector)session.nextElement());
					//Will return the fist element
					break;
				}
				catch (PersistentBusObjStateException e) {
					session.release();
					throw e;
				}
			}
			session.release();
		}
		catch (PersistentSessionException ex) {
			if (session != null) session.release();
			throw new PersistentBusObjStateException(msg.generateMsg(7029, 6, connectorName, ex.getMessage()));
		}

		return response;
	}
	
	/**
	 * Returns the state record count for a connector and queue index
	 *
	 * @param connectorName the name of the connector
	 * @param queueIndex the queue index of state
	 * @param session the session
	 * @return retVal
	 * @throws PersistentSessionException
	 */
	public int getWipRefCount(String connectorName, int queueIndex, PersistentSession session) throws PersistentSessionException, TempPersistentEntityException {

		CxVector vec = null; 

		int maxAttemptCount = CxConfig.getDeadlockRetryCount(); 
		int timeToWait = 0;
		int deadlockWaitTime = CxConfig.getDeadlockRetryInterval();
		int deadlockCount = 0;
		while( deadlockCount++ < maxAttemptCount) {
		try {
			
			CxVector parms = new CxVector();
			parms.addElement(connectorName);
			parms.addElement(new Integer(queueIndex));
			
			session.doService(RETRIEVE_WIP_REF_COUNT, parms);
			
			if (session.hasMoreElements()) {
				CxVector result = (CxVector)session.nextElement();
				int retVal = (Integer)(result.get(0));
				return retVal;
			}
			
			return 0;
		} catch (PersistentSessionException ex) {
			try {
				CxContext.log.logMsg(CxContext.msgs.generateMsg(5537, 2, ex.getMessage()));
				session.rollback();
			} catch (Exception rollbackException)
			{
				CxExceptionObject ce = CxContext.msgs.generateMsg(5538, 8, rollbackException.getMessage());
				ce.setExceptionStackString(rollbackException);
				CxContext.log.logMsg(ce);
				throw ex;
			}
			if (ex.isThisADeadlockException())
			{
				if (deadlockCount != maxAttemptCount && maxAttemptCount != 0)
				{
					timeToWait = (deadlockWaitTime) * deadlockCount;
					CxContext.log.logMsg(CxContext.msgs.generateMsg(5533, 2, ex.getMessage()));
					CxContext.log.logMsg(("Sleeping for : "+timeToWait+" ms"));
					try { Thread.currentThread().sleep(timeToWait); } catch (InterruptedException ignore) { ; }
				}
				else
				{
					CxExceptionObject ce = CxContext.msgs.generateMsg(5532, 8, ex.getMessage());
					ce.setExceptionStackString(ex);
					CxContext.log.logMsg(ce);
					throw ex;
				}
			}
			else
			{
				throw ex;
			}
		} 
		}

		return 0;
	}
}
