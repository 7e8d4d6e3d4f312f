/*
 * Records, lists, drops and resubmits failed events kept in the engine's work-in-progress (WIP)
 * store, where each event is identified by a connector name plus a WIP index. Saving serialises a
 * business object into a WIP message, tags it with status 16 and the error text, and commits it in
 * one WIP transaction. Queries turn EventQueryDef filters into a where clause through
 * IdlSubmission, load persisted rows and map them to FailedEventInfo records. Drop and resubmit
 * both resolve the connector's BusObjManager, a session handle and the WIP key, then hand a
 * DeliveryItem to the client object named by the caller. A static map shared by every instance
 * keeps one resubmission with a synchronous retrieve from running twice for the same event.
 */
package PrineVel.EventManagement;

import Collaboration.BusObj;
import Collaboration.CollaborationManager;

import Connector.BusObjManager;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxStringBuffer;
import PrineVel.CxVector;
import PrineVel.DeliveryItem;
import PrineVel.EngineGlobals;
import PrineVel.EventManagementClientInterface;
import PrineVel.EventSequencing.SequencedItem;
import PrineVel.Exceptions.CxEngineObjectNotFound;
import PrineVel.Exceptions.EventManagementException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.MapFailureException;
import PrineVel.Exceptions.SubmissionServicesException;
import PrineVel.FailedEventManagerInterface;
import PrineVel.FlowExecContext;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.Messaging.OWIPMsgHandle;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.StringMessage;
import PrineVel.Tracing.Trace;
import PrineVel.Tracing.TraceObject;
import PrineVel.WIPServices.MsgContext;
import PrineVel.WIPServices.WIPDanglingMessageContextException;
import PrineVel.WIPServices.WIPHelper;
import PrineVel.WIPServices.WIPKey;
import PrineVel.WIPServices.WIPObject;
import PrineVel.WIPServices.WIPTran;
import PrineVel.WIPServices.WIPWorkItem;

import PrideTia.CollabAndTriggerDef;
import PrideTia.FailedEventDef;
import PrideTia.KeyAttrDef;

import Server.Engine;
import Server.SubmissionServices.IdlSubmission;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each instance holds only its trace handles; the manager name and the resubmission guard map are
 * static and shared.
 */
public class FailedEventManager
    implements FailedEventManagerInterface
{

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2004.";

    /**
     * Looks up the engine's "TraceHandle" object and this manager's trace object once; if the
     * lookup throws InterchangeExceptions, message 47001 is logged and construction fails with
     * EventManagementException.
     */
    public FailedEventManager()
        throws EventManagementException
    {
        try
        {
            trace = (Trace)EngineGlobals.getEngine().getInterchangeObject("TraceHandle");
            traceObject = trace.getMyTraceObject(EVENT_MANAGER_TRACE_NAME);
        }
        catch(InterchangeExceptions ex)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, 6, ex.getMessage());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
    }

    public String getName()
    {
        return name;
    }

    /**
     * Writes under the EVENT_MANAGER trace name with an empty middle argument and the text
     * prefixed by a colon; callers check isTraceEnabled(1) first so the message string is only
     * built when tracing is on.
     */
    protected void printTrace(String msg)
    {
        trace.write(EVENT_MANAGER_TRACE_NAME, "", ":" + msg);
    }

    /**
     * A missing trace object reads as disabled instead of throwing, so tracing checks never fail.
     */
    public boolean isTraceEnabled(int level)
    {
        return traceObject != null && traceObject.isEnabled(level);
    }

    /**
     * Callers never receive null: an unknown connector is logged as message 24255, with the
     * connector name in both name positions, and rethrown as EventManagementException.
     */
    private BusObjManager getBOM(String nameConnector, int indexWIP)
        throws InterchangeExceptions
    {
        BusObjManager bom = EngineGlobals.getEngine().getConnector(nameConnector);
        if(bom == null)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(24255, 6, nameConnector, Integer.toString(indexWIP), nameConnector);
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        } else
        {
            return bom;
        }
    }

    /**
     * An unknown key is logged (24252) and thrown. In optimized WIP mode a key that arrives
     * without a message context gets one rebuilt from bytes stored in "CxWIPObjects"; if nothing
     * is stored the key is returned still without a context.
     */
    private WIPKey getWIPKey(String nameConnector, int indexWIP, OWIPMsgHandle hSession)
        throws InterchangeExceptions
    {
        WIPKey wipKey = CxContext.getWIPKeyCoordinator().getWIPKey(nameConnector, indexWIP, hSession);
        if(wipKey == null)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(24252, 6, nameConnector, Integer.toString(indexWIP));
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        if(wipKey.getMsgContext() == null && EngineGlobals.optimizedWIP)
        {
            PersistentBusinessObject persistenceObj = new PersistentBusinessObject("CxWIPObjects");
            byte buf[] = persistenceObj.getThisMsgContext(nameConnector, indexWIP);
            if(buf != null)
                wipKey.setMsgContext(new MsgContext(buf, wipKey));
        }
        return wipKey;
    }

    /**
     * Outside optimized WIP mode no handle is fetched and null is returned. A handle that is still
     * null after the retries is an error only when the connector's delivery transport needs one;
     * otherwise null is returned and passed on to getWIPKey.
     */
    public OWIPMsgHandle getSessionHdl(String nameConnector, BusObjManager bom)
        throws EventManagementException
    {
        OWIPMsgHandle hSessionHdl = null;
        if(EngineGlobals.optimizedWIP)
        {
            hSessionHdl = bom.getSessionHdl();
            // retry up to 20 times, 100 ms apart, while no session handle is available
            for(int loop = 20; hSessionHdl == null && loop != 0; loop--)
            {
                if(isTraceEnabled(1))
                    printTrace("getSessionHdl(): Session Handle is null. Retry ...");
                try
                {
                    // An interrupted sleep is consumed and the loop simply moves on to the next
                    // attempt.
                    Thread.sleep(100L);
                }
                catch(Exception ex1) { }
                hSessionHdl = bom.getSessionHdl();
            }

            if(bom.doesDeliveryTransportNeedSessionHdl() && hSessionHdl == null)
            {
                CxExceptionObject exception = CxContext.msgs.generateMsg(24260, 6, nameConnector);
                CxContext.log.logMsg(exception);
                throw new EventManagementException(exception);
            }
        }
        return hSessionHdl;
    }

    public void saveFailedEvent(String nameCollaboration, String nameConnector, BusObj busObj, String errorMsg)
        throws EventManagementException
    {
        if(isTraceEnabled(1))
            printTrace("FailedEventManager: Enter saveFailedEvent (" + nameCollaboration + ", " + nameConnector + ", " + busObj.getName() + "." + busObj.getVerb() + ", " + errorMsg + ")");
        try
        {
            // The WIP index is taken fresh from the connector, so the saved failure gets a new
            // slot rather than the key it was processed under; an unknown connector surfaces here
            // as a failure caught below.
            BusObjManager bom = EngineGlobals.getEngine().getConnector(nameConnector);
            int indexWIP = bom.getNextWIPIndex();
            BusinessObject bo = busObj._getContent();
            FlowExecContext execContext = bo.getFlowContext();
            // If the object still carries a flow context whose WIP key the coordinator tracks and
            // nothing references its message any more, that old key is released before the new
            // record is written.
            if(execContext != null)
            {
                WIPKey wipKey = execContext.getWIPKey();
                if(wipKey != null)
                {
                    WIPHelper wipHelper = CxContext.getWIPKeyCoordinator();
                    if(wipHelper.checkWIPKey(wipKey.getConnectorName(), wipKey.getIndex()) != null && wipKey.getMsgRefCount() == 0)
                        wipHelper.removeWipKey(wipKey);
                }
            }
            // A blank or ignore-valued ObjectEventId is replaced by connector, current millis and
            // WIP index joined with underscores, e.g. connector "OrderConn", millis 1000 and index
            // 42 give "OrderConn_1000_42".
            String strObjectEventId = (String)bo.getAttrValue("ObjectEventId");
            if(BusinessObject.isIgnoreValue(strObjectEventId) || BusinessObject.isBlankValue(strObjectEventId))
            {
                CxStringBuffer strParms = new CxStringBuffer();
                strParms.append(nameConnector);
                strParms.append("_");
                strParms.append(System.currentTimeMillis());
                strParms.append("_");
                strParms.append(indexWIP);
                bo.setObjectEventId(strParms.toString());
            }
            StringMessage strMsg = new StringMessage();
            bo.toStringMessage(strMsg);
            String strMessage = strMsg.toString();
            // The serialised text is wrapped for "SubscriptionDelivery"; the same object is the
            // WIPObject that gets persisted.
            BusObjMsgObject busObjMsg = new BusObjMsgObject(strMessage, "SubscriptionDelivery");
            WIPObject wipObj = busObjMsg;
            WIPTran wipTran = new WIPTran();
            // The new key carries no session handle, only connector, index, object name and verb.
            WIPKey wipKey = new WIPKey(nameConnector, indexWIP, null, busObj.getName(), busObj.getVerb());
            // The sequence key is the hash of the lock object's key string, so events with equal
            // key strings share a sequence key.
            wipKey.setEventSeqKey(busObjMsg.getLockObject().getKeyStr().hashCode());
            wipObj.setWIPKey(wipKey);
            // Status 16 together with the error text is what the stored record keeps to describe
            // the failure.
            wipObj.setWIPObjectStatus(16);
            wipObj.setWIPObjectMessage(errorMsg);
            // The state is saved before the object itself, and the work-item loop runs after both
            // saves and before commit, so it stamps the collaboration name on whatever those saves
            // queued.
            wipTran.beginWIPTran();
            wipTran.saveWipState(wipObj);
            wipTran.save(wipObj);
            for(Enumeration enumeration = wipTran.workQueue.elements(); enumeration.hasMoreElements();)
                ((WIPWorkItem)enumeration.nextElement()).setStateName(nameCollaboration);
            wipTran.commitWIPTran();
        }
        catch(Exception e)
        {
            // Every failure, including runtime ones, becomes EventManagementException with message
            // 47001; this path builds the message without logging it.
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, 6, e.getMessage());
            throw new EventManagementException(exception);
        }
    }

    /**
     * Returns one FailedEventInfo per loaded row, starting at startpos and limited by chunksize;
     * an entry is null when IdlSubmission yields no definition for that row, and no rows give an
     * empty array.
     */
    public FailedEventInfo[] queryFailedEvents(EventQueryDef eventQueryArray[], String orCondition, String orderByClause, int startpos, int chunksize)
        throws EventManagementException
    {
        if(isTraceEnabled(1))
            printTrace("FailedEventManager: Enter queryFailedEvents (" + String.valueOf(eventQueryArray) + ", " + orCondition + ", " + orderByClause + ", " + Integer.toString(startpos) + ", " + Integer.toString(chunksize) + ")");
        FailedEventInfo fei[] = null;
        try
        {
            // A null filter array becomes one default EventQueryDef, so the where-clause builder
            // always gets at least one entry.
            if(eventQueryArray == null)
            {
                eventQueryArray = new EventQueryDef[] { new EventQueryDef() };
            }
            String whereClause = constructWhereClause(eventQueryArray, orCondition, orderByClause);
            if(isTraceEnabled(1))
                printTrace("constructWhereClause(): WhereClause is : " + whereClause);
            PersistentBusObjState persistentObj = new PersistentBusObjState();
            CxVector v = new CxVector();
            persistentObj.loadWithMessage(startpos, v, whereClause, chunksize);
            int qlen = v.size();
            fei = new FailedEventInfo[qlen];
            for(int i = 0; i < qlen; i++)
                fei[i] = getFailedEventInfo((PersistentBusObjState)v.elementAt(i));

        }
        catch(InterchangeExceptions stex)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, 6, stex.getMessage());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        return fei;
    }

    /**
     * Resolves connector, session handle and WIP key in that order, since the key lookup needs the
     * handle; the key is wrapped in a DeliveryItem with status 100 and given to the named client's
     * dropEvent.
     */
    public void dropFailedEvent(String nameClient, String nameConnector, int indexWIP)
        throws EventManagementException
    {
        if(isTraceEnabled(1))
            printTrace("FailedEventManager: Enter dropFailedEvent (" + nameClient + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ")");
        try
        {
            BusObjManager bom = getBOM(nameConnector, indexWIP);
            OWIPMsgHandle hSessionHdl = getSessionHdl(nameConnector, bom);
            WIPKey wipKey = getWIPKey(nameConnector, indexWIP, hSessionHdl);
            DeliveryItem dlvItem = new DeliveryItem();
            dlvItem.setWIPKey(wipKey);
            dlvItem.setWIPObjectStatus(100);
            Engine engine = EngineGlobals.getEngine();
            EventManagementClientInterface client = (EventManagementClientInterface)engine.getInterchangeObject(nameClient);
            // A null client lookup reuses message 24255, here with the client name in the last
            // position.
            if(client == null)
            {
                CxExceptionObject exception = CxContext.msgs.generateMsg(24255, 6, nameConnector, Integer.toString(indexWIP), nameClient);
                CxContext.log.logMsg(exception);
                throw new EventManagementException(exception);
            }
            if(isTraceEnabled(1))
                printTrace("dropEvent(): calling client to drop event (" + nameClient + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ")");
            client.dropEvent(dlvItem);
        }
        catch(EventManagementException eme)
        {
            // Passed through unchanged because it was already built and logged where it was
            // raised, so it is not rewrapped as 47001 below.
            throw eme;
        }
        catch(InterchangeExceptions stex)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, 6, stex.getMessage());
            // A dangling message context is reported as 47009 instead of the generic 47001.
            if(stex instanceof WIPDanglingMessageContextException)
                exception = CxContext.msgs.generateMsg(47009, 6, stex.getMessage());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
    }

    /**
     * Searches every collaboration's sequencing queues for a queued WIP object with the same
     * connector name and index and returns that in-memory key. An exception while scanning one
     * collaboration skips the rest of it and moves on to the next; with no match the key comes
     * from getWIPKey, which throws if unknown.
     */
    private WIPKey findExistedWIPKey(String nameConnector, int indexWIP, OWIPMsgHandle hSessionHdl)
        throws Exception
    {
        // prefer a WIP key still held in a collaboration's sequencing queues
        Map collaborations = EngineGlobals.getEngine().getAllCollaborations();
        Iterator it = collaborations.values().iterator();
        while(it.hasNext())
        {
            try
            {
                CollaborationManager collaborationManager = (CollaborationManager)it.next();
                Enumeration enQs = collaborationManager.getInstanceQueue().enumSDQueues();
                while(enQs.hasMoreElements())
                {
                    CxVector q = (CxVector)enQs.nextElement();
                    for(int i = 0; i < q.size(); i++)
                    {
                        WIPObject wipObj = (WIPObject)((SequencedItem)q.get(i)).getSDElem();
                        WIPKey existedWipKey = wipObj.getWIPKey();
                        // Calling equals on the requested name means a queued key with a null
                        // connector name simply does not match.
                        if(nameConnector.equals(existedWipKey.getConnectorName()) && indexWIP == existedWipKey.getIndex())
                            return existedWipKey;
                    }

                }
            }
            catch(Exception e) { }
        }
        return getWIPKey(nameConnector, indexWIP, hSessionHdl);
    }

    public void resubmitFailedEvent(String nameClient, String nameConnector, int indexWIP, int resumeOption, int traceLevel, int resubmitFrom)
        throws EventManagementException
    {
        if(isTraceEnabled(1))
            printTrace("FailedEventManager: Enter resubmitFailedEvent (" + nameClient + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ")");
        // Guard-map key joining client, connector and index, e.g. "CollabA_OrderConn_42".
        String keyName = nameClient + "_" + nameConnector + "_" + indexWIP;
        // True only while this call owns a guard entry, so the finally block never removes an
        // entry put there by another call.
        boolean marked = false;
        try
        {
            BusObjManager bom = getBOM(nameConnector, indexWIP);
            OWIPMsgHandle hSessionHdl = getSessionHdl(nameConnector, bom);
            WIPKey wipKey = findExistedWIPKey(nameConnector, indexWIP, hSessionHdl);
            BusinessObject bo = null;
            boolean mapExceptionOccurred = false;
            String strErrorMsg = null;
            try
            {
                // A mapping failure is captured rather than thrown so that the null check below
                // can report the mapping error (24266) instead of the generic not-found message
                // (24263).
                bo = bom.getAndMapBusObj(nameClient, wipKey);
            }
            catch(MapFailureException me)
            {
                mapExceptionOccurred = true;
                strErrorMsg = me.toString();
            }
            if(bo == null)
            {
                CxExceptionObject exception;
                if(mapExceptionOccurred)
                    exception = CxContext.msgs.generateMsg(24266, 6, strErrorMsg);
                else
                    exception = CxContext.msgs.generateMsg(24263, 6, nameClient, nameConnector, Integer.toString(indexWIP), "");
                CxContext.log.logMsg(exception);
                throw new EventManagementException(exception);
            }
            // The flow context is reset to originate from the connector and given the caller's
            // trace level before delivery.
            bo.updateFlowExecContext(nameConnector, "Connector", null);
            bo.getFlowContext().setTraceLevel(traceLevel);
            DeliveryItem dlvItem = new DeliveryItem();
            // The sequence key is recomputed from the mapped object's key string, overriding
            // whatever the found key held.
            wipKey.setEventSeqKey(bo.getKeyStr().hashCode());
            dlvItem.setWIPKey(wipKey);
            dlvItem.setContent(bo);
            if(isTraceEnabled(1))
                printTrace("resubmitEvent(): resubmitting current event: verb = " + ((BusinessObject)dlvItem.getWIPObject()).getVerb());
            // With option 2 the event is first sent to the connector as a synchronous "Retrieve";
            // the original verb is restored on the delivered object only if that call succeeds,
            // and the event then continues to the client. Other options go straight to the client.
            if(resumeOption == 2)
            {
                String strOrigVerb = ((BusinessObject)dlvItem.getWIPObject()).getVerb();
                bo.setVerb("Retrieve");
                dlvItem.setContent(bo);
                // guards against the same failed event being resubmitted concurrently
                synchronized(m_resubmit_buffer)
                {
                    // Check and insert happen under one lock, so a second caller with the same key
                    // is rejected; a missing persisted row (count 0) is rejected too, and the
                    // entry is added only after both checks pass.
                    if(m_resubmit_buffer.containsKey(keyName))
                        throw new SubmissionServicesException(CxContext.msgs.generateMsg("This failed event has already been resubmitted and is being processed", 6));
                    PersistentBusObjState persistentObj = new PersistentBusObjState();
                    int rowCount = persistentObj.getFailedEvent(nameClient, nameConnector, indexWIP, resubmitFrom);
                    if(rowCount == 0)
                        throw new SubmissionServicesException(CxContext.msgs.generateMsg("Can not find this failed event database, maybe it was resubmitted, please refresh the Flow Manager first", 6));
                    m_resubmit_buffer.put(keyName, keyName);
                    marked = true;
                }
                // The connector call runs outside the lock, so resubmissions of other events are
                // not blocked while it waits.
                bom.ConsumeSync(dlvItem);
                // The entry is dropped as soon as the call returns and marked is cleared so
                // finally does not remove it again; if the call throws, finally removes it.
                synchronized(m_resubmit_buffer)
                {
                    m_resubmit_buffer.remove(keyName);
                    marked = false;
                }
                // Any status at or below -1 other than -5 counts as failure: -1 or -3 throws
                // 24256, while -5, 0 or a positive status carry on.
                if(dlvItem.getStatus() <= -1 && dlvItem.getStatus() != -5)
                {
                    CxExceptionObject exception = CxContext.msgs.generateMsg(24256, 6, nameClient, nameConnector, Integer.toString(indexWIP));
                    CxContext.log.logMsg(exception);
                    throw new EventManagementException(exception);
                }
                ((BusinessObject)dlvItem.getWIPObject()).setVerb(strOrigVerb);
            }
            Engine engine = EngineGlobals.getEngine();
            EventManagementClientInterface client = null;
            // A client name the engine cannot find becomes message 24265, the same message used
            // below for a deactivated collaboration.
            try
            {
                client = (EventManagementClientInterface)engine.getInterchangeObject(nameClient);
            }
            catch(CxEngineObjectNotFound nfe)
            {
                throw new InterchangeExceptions(CxContext.msgs.generateMsg(24265, 6, nameClient));
            }
            if(client == null)
            {
                CxExceptionObject exception = CxContext.msgs.generateMsg(24255, 6, nameConnector, Integer.toString(indexWIP), nameClient);
                CxContext.log.logMsg(exception);
                throw new EventManagementException(exception);
            }
            if((client instanceof CollaborationManager) && ((CollaborationManager)client).isDeActive())
                throw new InterchangeExceptions(CxContext.msgs.generateMsg(24265, 6, nameClient));
            // Trace level 2 writes a one-line summary, level 3 or more adds the object dump, and
            // lower levels write nothing here. resubmitFrom 2 is labelled "Failed event
            // resubmission", 4 is labelled "Collab Deferred Recovery", and other values write
            // nothing.
            if(isTraceEnabled(1))
                printTrace("resubmitEvent(): deliver the event to client (" + nameClient + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ") verb = " + ((BusinessObject)dlvItem.getWIPObject()).getVerb());
            String objName = bo.getName();
            if(traceLevel > 0 && bo != null)
            {
                if(traceLevel == 2)
                {
                    if(resubmitFrom == 2)
                        CxContext.trace.write(objName, 0, nameConnector, "Failed event resubmission " + objName + "." + bo.getVerb() + " (Key(s) " + bo.getFlowContext().getKey() + ")" + " to client (" + nameClient + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ") verb " + bo.getVerb());
                    else
                    if(resubmitFrom == 4)
                        CxContext.trace.write(objName, 0, nameConnector, "Collab Deferred Recovery event resubmission " + objName + "." + bo.getVerb() + " (Key(s) " + bo.getFlowContext().getKey() + ")" + " to client (" + nameClient + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ") verb " + bo.getVerb());
                } else
                if(traceLevel >= 3)
                {
                    if(resubmitFrom == 2)
                        CxContext.trace.write(objName, 0, nameConnector, "Failed event resubmission  " + objName + "." + bo.getVerb() + " (Key(s) " + bo.getFlowContext().getKey() + ")" + " to client (" + nameClient + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ") verb " + bo.getVerb() + "& Business Object Dump ", bo.dump());
                    else
                    if(resubmitFrom == 4)
                        CxContext.trace.write(objName, 0, nameConnector, "Collab Deferred Recovery event resubmission " + objName + "." + bo.getVerb() + " (Key(s) " + bo.getFlowContext().getKey() + ")" + " to client (" + nameClient + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ") verb " + bo.getVerb() + "& Business Object Dump ", bo.dump());
                }
            }
            // The connector manager is set as the source before the client receives the item along
            // with resubmitFrom.
            dlvItem.setSource(bom);
            client.resubmitEvent(dlvItem, resubmitFrom);
        }
        catch(SubmissionServicesException se)
        {
            // Guard and row-count rejections keep their own message object and are not logged
            // again.
            throw new EventManagementException(se.getExceptionObject());
        }
        catch(InterchangeExceptions stex)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, 6, stex.getMessage());
            if(stex instanceof WIPDanglingMessageContextException)
                exception = CxContext.msgs.generateMsg(47009, 6, stex.getMessage());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        catch(Exception e)
        {
            // Other exceptions use toString, so the exception class name is kept in message 47001.
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, 6, e.toString());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        finally
        {
            // The entry is still present here only when a step between its insertion and its
            // removal threw, typically the synchronous connector call.
            synchronized(m_resubmit_buffer)
            {
                if(marked)
                m_resubmit_buffer.remove(keyName);
            }
        }
    }

    /**
     * Filters on collaboration and connector, then appends a queueindex condition and loads from
     * position 0 with chunk size 0. Exactly one row must come back; zero or several rows are
     * logged as 47005 and thrown.
     */
    public FailedEventInfo getFailedEvent(String nameCollaboration, String nameConnector, int indexWIP)
        throws InterchangeExceptions
    {
        if(isTraceEnabled(1))
            printTrace("FailedEventManager: Enter getFailedEvent (" + nameCollaboration + ", " + nameConnector + ", " + Integer.toString(indexWIP) + ")");
        EventQueryDef def = new EventQueryDef();
        def.nameCollaboration = nameCollaboration;
        def.nameConnector = nameConnector;
        EventQueryDef eventQueryArray[] = { def };
        String whereClause = constructWhereClause(eventQueryArray, "", "");
        whereClause = whereClause + " AND (s.queueindex = " + indexWIP + ")";
        if(isTraceEnabled(1))
            printTrace("constructWhereClause(): WhereClause is : " + whereClause);
        PersistentBusObjState persistentObj = new PersistentBusObjState();
        CxVector resultSet = new CxVector();
        persistentObj.loadWithMessage(0, resultSet, whereClause, 0);
        FailedEventInfo failedEvent = new FailedEventInfo();
        // The default instance is replaced by the mapped one, which is null if IdlSubmission
        // returns no definition for the row.
        if(resultSet.size() == 1)
            failedEvent = getFailedEventInfo((PersistentBusObjState)resultSet.elementAt(0));
        else
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47005, 6);
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        return failedEvent;
    }

    private FailedEventInfo getFailedEventInfo(PersistentBusObjState item)
        throws InterchangeExceptions
    {
        return convertToFailedEventInfo(IdlSubmission.getFailedEventDef(item));
    }

    /**
     * A builder failure is logged as 24264; the original exception's detail is not carried into
     * the new one.
     */
    private String constructWhereClause(EventQueryDef eventQueryArray[], String andCondition, String orderByClause)
        throws EventManagementException
    {
        CollabAndTriggerDef queryArray[] = convertToCollabAndTriggerDef(eventQueryArray);
        String result = "";
        try
        {
            result = IdlSubmission.constructWhereClause(queryArray, andCondition, orderByClause);
        }
        catch(SubmissionServicesException se)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(24264, 6);
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        return result;
    }

    /**
     * Null input gives null output. Otherwise every field is copied, and each key pair is copied
     * into a new EventKeyAttrDef, so the result does not share key objects with the IDL
     * definition; a null key array leaves strbusObjKeys unset.
     */
    private FailedEventInfo convertToFailedEventInfo(FailedEventDef idl)
    {
        FailedEventInfo event = null;
        if(idl != null)
        {
            event = new FailedEventInfo();
            event.nameOwner = idl.nameOwner;
            event.nameConnector = idl.nameConnector;
            event.nameBusObj = idl.nameBusObj;
            event.nameVerb = idl.nameVerb;
            event.strTime = idl.strTime;
            event.strMessage = idl.strMessage;
            event.wipIndex = idl.wipIndex;
            event.nKeys = idl.nKeys;
            event.eventStatus = idl.eventStatus;
            event.expirationTime = idl.expirationTime;
            event.scenarioName = idl.scenarioName;
            event.scenarioState = idl.scenarioState;
            KeyAttrDef keys[] = idl.strbusObjKeys;
            if(keys != null)
            {
                EventKeyAttrDef eventKeys[] = new EventKeyAttrDef[keys.length];
                for(int i = 0; i < eventKeys.length; i++)
                {
                    KeyAttrDef temp = keys[i];
                    eventKeys[i] = new EventKeyAttrDef(temp.keyName, temp.keyValue);
                }

                event.strbusObjKeys = eventKeys;
            }
        }
        return event;
    }

    /**
     * A null array maps to null, otherwise one new CollabAndTriggerDef per entry, in the same
     * order, carrying object, collaboration, connector, owner type and verb.
     */
    private CollabAndTriggerDef[] convertToCollabAndTriggerDef(EventQueryDef events[])
    {
        CollabAndTriggerDef collabAndTriggerDefArray[] = null;
        if(events != null)
        {
            collabAndTriggerDefArray = new CollabAndTriggerDef[events.length];
            for(int i = 0; i < collabAndTriggerDefArray.length; i++)
            {
                CollabAndTriggerDef tempDef = new CollabAndTriggerDef();
                EventQueryDef event = events[i];
                tempDef.nameBusObj = event.nameBusObj;
                tempDef.nameCollaboration = event.nameCollaboration;
                tempDef.nameConnector = event.nameConnector;
                tempDef.ownerType = event.ownerType;
                tempDef.verb = event.verb;
                collabAndTriggerDefArray[i] = tempDef;
            }

        }
        return collabAndTriggerDefArray;
    }

    /**
     * Shared by every instance and returned by getName.
     */
    private static String name = "FAILED EVENT MANAGER";
    /**
     * Used as a set of keyName strings (each value equals its key) for resubmissions in progress;
     * every access synchronizes on the map itself.
     */
    private static HashMap m_resubmit_buffer = new HashMap();
    private Trace trace;
    private TraceObject traceObject;
    /**
     * Trace category used both to look up the trace object and to write entries.
     */
    private static final String EVENT_MANAGER_TRACE_NAME = "EVENT_MANAGER";

}
