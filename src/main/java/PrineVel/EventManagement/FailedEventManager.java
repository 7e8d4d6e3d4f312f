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

import java.util.HashMap;

public class FailedEventManager
    implements FailedEventManagerInterface
{

    public static final java.lang.String COPYRIGHT = "(C) Copyright Example Vendor 2004.";

    public FailedEventManager()
        throws EventManagementException
    {
        try
        {
            trace = (Trace)EngineGlobals.getEngine().getInterchangeObject("TraceHandle");
            traceObject = trace.getMyTraceObject("EVENT_MANAGER");
        }
        catch(InterchangeExceptions ex)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, (byte)6, ex.getMessage());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
    }

    public java.lang.String getName()
    {
        return name;
    }

    protected void printTrace(java.lang.String msg)
    {
        trace.write("EVENT_MANAGER", "", (new StringBuffer()).append(":").append(msg).toString());
    }

    public boolean isTraceEnabled(int level)
    {
        return traceObject != null && traceObject.isEnabled(level);
    }

    private BusObjManager getBOM(java.lang.String nameConnector, int indexWIP)
        throws InterchangeExceptions
    {
        BusObjManager bom = null;
        bom = EngineGlobals.getEngine().getConnector(nameConnector);
        if(bom == null)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(24255, (byte)6, nameConnector, java.lang.Integer.toString(indexWIP), nameConnector);
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        } else
        {
            return bom;
        }
    }

    private WIPKey getWIPKey(java.lang.String nameConnector, int indexWIP, OWIPMsgHandle hSession)
        throws InterchangeExceptions
    {
        WIPKey wipKey = null;
        wipKey = CxContext.getWIPKeyCoordinator().getWIPKey(nameConnector, indexWIP, hSession);
        if(wipKey == null)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(24252, (byte)6, nameConnector, java.lang.Integer.toString(indexWIP));
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        if(wipKey.getMsgContext() == null && EngineGlobals.optimizedWIP)
        {
            byte buf[] = null;
            PersistentBusinessObject persistenceObj = new PersistentBusinessObject("CxWIPObjects");
            buf = persistenceObj.getThisMsgContext(nameConnector, indexWIP);
            if(buf != null)
                wipKey.setMsgContext(new MsgContext(buf, wipKey));
        }
        return wipKey;
    }

    public OWIPMsgHandle getSessionHdl(java.lang.String nameConnector, BusObjManager bom)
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
                    java.lang.Thread.sleep(100L);
                }
                catch(java.lang.Exception ex1) { }
                hSessionHdl = bom.getSessionHdl();
            }

            if(bom.doesDeliveryTransportNeedSessionHdl() && hSessionHdl == null)
            {
                CxExceptionObject exception = CxContext.msgs.generateMsg(24260, (byte)6, nameConnector);
                CxContext.log.logMsg(exception);
                throw new EventManagementException(exception);
            }
        }
        return hSessionHdl;
    }

    public void saveFailedEvent(java.lang.String nameCollaboration, java.lang.String nameConnector, BusObj busObj, java.lang.String errorMsg)
        throws EventManagementException
    {
        if(isTraceEnabled(1))
            printTrace((new StringBuffer()).append("FailedEventManager: Enter saveFailedEvent (").append(nameCollaboration).append(", ").append(nameConnector).append(", ").append(busObj.getName()).append(".").append(busObj.getVerb()).append(", ").append(errorMsg).append(")").toString());
        try
        {
            BusObjManager bom = EngineGlobals.getEngine().getConnector(nameConnector);
            int indexWIP = bom.getNextWIPIndex();
            BusinessObject bo = busObj._getContent();
            WIPObject wipObj = null;
            FlowExecContext execContext = bo.getFlowContext();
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
            java.lang.String strObjectEventId = (java.lang.String)bo.getAttrValue("ObjectEventId");
            if(BusinessObject.isIgnoreValue(strObjectEventId) || BusinessObject.isBlankValue(strObjectEventId))
            {
                CxStringBuffer strParms = new CxStringBuffer();
                strParms.append(nameConnector);
                strParms.append("_");
                strParms.append(java.lang.System.currentTimeMillis());
                strParms.append("_");
                strParms.append(indexWIP);
                bo.setObjectEventId(strParms.toString());
            }
            StringMessage strMsg = new StringMessage();
            bo.toStringMessage(strMsg);
            java.lang.String strMessage = strMsg.toString();
            BusObjMsgObject busObjMsg = new BusObjMsgObject(strMessage, "SubscriptionDelivery");
            wipObj = busObjMsg;
            WIPTran wipTran = new WIPTran();
            WIPKey wipKey = new WIPKey(nameConnector, indexWIP, null, busObj.getName(), busObj.getVerb());
            wipKey.setEventSeqKey(busObjMsg.getLockObject().getKeyStr().hashCode());
            wipObj.setWIPKey(wipKey);
            wipObj.setWIPObjectStatus(16);
            wipObj.setWIPObjectMessage(errorMsg);
            wipTran.beginWIPTran();
            wipTran.saveWipState(wipObj);
            wipTran.save(wipObj);
            for(java.util.Enumeration enumeration = wipTran.workQueue.elements(); enumeration.hasMoreElements(); ((WIPWorkItem)enumeration.nextElement()).setStateName(nameCollaboration));
            wipTran.commitWIPTran();
        }
        catch(java.lang.Exception e)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, (byte)6, e.getMessage());
            throw new EventManagementException(exception);
        }
    }

    public FailedEventInfo[] queryFailedEvents(EventQueryDef eventQueryArray[], java.lang.String orCondition, java.lang.String orderByClause, int startpos, int chunksize)
        throws EventManagementException
    {
        if(isTraceEnabled(1))
            printTrace((new StringBuffer()).append("FailedEventManager: Enter queryFailedEvents (").append(java.lang.String.valueOf(eventQueryArray)).append(", ").append(orCondition).append(", ").append(orderByClause).append(", ").append(java.lang.Integer.toString(startpos)).append(", ").append(java.lang.Integer.toString(chunksize)).append(")").toString());
        FailedEventInfo fei[] = null;
        try
        {
            if(eventQueryArray == null)
            {
                EventQueryDef tempArray[] = new EventQueryDef[1];
                EventQueryDef defEle = new EventQueryDef();
                tempArray[0] = defEle;
                eventQueryArray = tempArray;
            }
            java.lang.String whereClause = constructWhereClause(eventQueryArray, orCondition, orderByClause);
            if(isTraceEnabled(1))
                printTrace((new StringBuffer()).append("constructWhereClause(): WhereClause is : ").append(whereClause).toString());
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
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, (byte)6, stex.getMessage());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        return fei;
    }

    public void dropFailedEvent(java.lang.String nameClient, java.lang.String nameConnector, int indexWIP)
        throws EventManagementException
    {
        if(isTraceEnabled(1))
            printTrace((new StringBuffer()).append("FailedEventManager: Enter dropFailedEvent (").append(nameClient).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(")").toString());
        try
        {
            DeliveryItem dlvItem;
            BusObjManager bom;
            OWIPMsgHandle hSessionHdl;
            WIPKey wipKey;
            bom = getBOM(nameConnector, indexWIP);
            hSessionHdl = getSessionHdl(nameConnector, bom);
            wipKey = getWIPKey(nameConnector, indexWIP, hSessionHdl);
            dlvItem = new DeliveryItem();
            dlvItem.setWIPKey(wipKey);
            dlvItem.setWIPObjectStatus(100);
            Engine engine = EngineGlobals.getEngine();
            EventManagementClientInterface client = null;
            client = (EventManagementClientInterface)engine.getInterchangeObject(nameClient);
            if(client == null)
            {
                CxExceptionObject exception = CxContext.msgs.generateMsg(24255, (byte)6, nameConnector, java.lang.Integer.toString(indexWIP), nameClient);
                CxContext.log.logMsg(exception);
                throw new EventManagementException(exception);
            }
            if(isTraceEnabled(1))
                printTrace((new StringBuffer()).append("dropEvent(): calling client to drop event (").append(nameClient).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(")").toString());
            client.dropEvent(dlvItem);
        }
        catch(EventManagementException eme)
        {
            throw eme;
        }
        catch(InterchangeExceptions stex)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, (byte)6, stex.getMessage());
            if(stex instanceof WIPDanglingMessageContextException)
                exception = CxContext.msgs.generateMsg(47009, (byte)6, stex.getMessage());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
    }

    private WIPKey findExistedWIPKey(java.lang.String nameConnector, int indexWIP, OWIPMsgHandle hSessionHdl)
        throws java.lang.Exception
    {
        // prefer a WIP key still held in a collaboration's sequencing queues
        java.util.Map collaborationVector = EngineGlobals.getEngine().getAllCollaborations();
        java.util.Iterator it = collaborationVector.values().iterator();
        while(it.hasNext())
        {
            try
            {
                CollaborationManager collaborationManager = (CollaborationManager)it.next();
                java.util.Enumeration enQs = collaborationManager.getInstanceQueue().enumSDQueues();
                while(enQs.hasMoreElements())
                {
                    CxVector q = (CxVector)enQs.nextElement();
                    for(int i = 0; i < q.size(); i++)
                    {
                        WIPObject wipObj = (WIPObject)((SequencedItem)q.get(i)).getSDElem();
                        WIPKey existedWipKey = wipObj.getWIPKey();
                        if(nameConnector.equals(existedWipKey.getConnectorName()) && indexWIP == existedWipKey.getIndex())
                            return existedWipKey;
                    }

                }
            }
            catch(java.lang.Exception e) { }
        }
        return getWIPKey(nameConnector, indexWIP, hSessionHdl);
    }

    public void resubmitFailedEvent(java.lang.String nameClient, java.lang.String nameConnector, int indexWIP, int resumeOption, int traceLevel, int resubmitFrom)
        throws EventManagementException
    {
        if(isTraceEnabled(1))
            printTrace((new StringBuffer()).append("FailedEventManager: Enter resubmitFailedEvent (").append(nameClient).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(")").toString());
        java.lang.String keyName = (new StringBuffer()).append(nameClient).append("_").append(nameConnector).append("_").append(indexWIP).toString();
        boolean marked = false;
        try
        {
            DeliveryItem dlvItem;
            BusObjManager bom;
            OWIPMsgHandle hSessionHdl;
            WIPKey wipKey;
            bom = getBOM(nameConnector, indexWIP);
            hSessionHdl = getSessionHdl(nameConnector, bom);
            wipKey = findExistedWIPKey(nameConnector, indexWIP, hSessionHdl);
            BusinessObject bo = null;
            boolean mapExceptionOccured = false;
            java.lang.String strErrorMsg = null;
            try
            {
                bo = bom.getAndMapBusObj(nameClient, wipKey);
            }
            catch(MapFailureException me)
            {
                mapExceptionOccured = true;
                strErrorMsg = me.toString();
            }
            if(bo == null)
            {
                CxExceptionObject exception;
                if(mapExceptionOccured)
                    exception = CxContext.msgs.generateMsg(24266, (byte)6, strErrorMsg);
                else
                    exception = CxContext.msgs.generateMsg(24263, (byte)6, nameClient, nameConnector, java.lang.Integer.toString(indexWIP), "");
                CxContext.log.logMsg(exception);
                throw new EventManagementException(exception);
            }
            bo.updateFlowExecContext(nameConnector, "Connector", null);
            bo.getFlowContext().setTraceLevel(traceLevel);
            dlvItem = new DeliveryItem();
            wipKey.setEventSeqKey(bo.getKeyStr().hashCode());
            dlvItem.setWIPKey(wipKey);
            dlvItem.setContent(bo);
            if(isTraceEnabled(1))
                printTrace((new StringBuffer()).append("resubmitEvent(): resubmitting current event: verb = ").append(((BusinessObject)dlvItem.getWIPObject()).getVerb()).toString());
            if(resumeOption == 2)
            {
                java.lang.String strOrigVerb = ((BusinessObject)dlvItem.getWIPObject()).getVerb();
                bo.setVerb("Retrieve");
                dlvItem.setContent(bo);
                // guards against the same failed event being resubmitted concurrently
                synchronized(m_resubmit_buffer)
                {
                    if(m_resubmit_buffer.containsKey(keyName))
                        throw new SubmissionServicesException(CxContext.msgs.generateMsg("This failed event has already been resubmitted and is being processed", (byte)6));
                    PersistentBusObjState persistentObj = new PersistentBusObjState();
                    int rowcont = persistentObj.getFailedEvent(nameClient, nameConnector, indexWIP, resubmitFrom);
                    if(rowcont == 0)
                        throw new SubmissionServicesException(CxContext.msgs.generateMsg("Can not find this failed event database, maybe it was resubmitted, please refresh the Flow Manager first", (byte)6));
                    m_resubmit_buffer.put(keyName, keyName);
                    marked = true;
                }
                bom.ConsumeSync(dlvItem);
                synchronized(m_resubmit_buffer)
                {
                    m_resubmit_buffer.remove(keyName);
                    marked = false;
                }
                if(dlvItem.getStatus() <= -1 && dlvItem.getStatus() != -5)
                {
                    CxExceptionObject exception = CxContext.msgs.generateMsg(24256, (byte)6, nameClient, nameConnector, java.lang.Integer.toString(indexWIP));
                    CxContext.log.logMsg(exception);
                    throw new EventManagementException(exception);
                }
                ((BusinessObject)dlvItem.getWIPObject()).setVerb(strOrigVerb);
            }
            Engine engine = EngineGlobals.getEngine();
            EventManagementClientInterface client = null;
            try
            {
                client = (EventManagementClientInterface)engine.getInterchangeObject(nameClient);
            }
            catch(CxEngineObjectNotFound nfe)
            {
                throw new InterchangeExceptions(CxContext.msgs.generateMsg(24265, (byte)6, nameClient));
            }
            if(client == null)
            {
                CxExceptionObject exception = CxContext.msgs.generateMsg(24255, (byte)6, nameConnector, java.lang.Integer.toString(indexWIP), nameClient);
                CxContext.log.logMsg(exception);
                throw new EventManagementException(exception);
            }
            if((client instanceof CollaborationManager) && ((CollaborationManager)client).isDeActive())
                throw new InterchangeExceptions(CxContext.msgs.generateMsg(24265, (byte)6, nameClient));
            if(isTraceEnabled(1))
                printTrace((new StringBuffer()).append("resubmitEvent(): deliver the event to client (").append(nameClient).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(") verb = ").append(((BusinessObject)dlvItem.getWIPObject()).getVerb()).toString());
            java.lang.String objName = bo.getName();
            if(traceLevel > 0 && bo != null)
            {
                if(traceLevel == 2)
                {
                    if(resubmitFrom == 2)
                        CxContext.trace.write(objName, 0, nameConnector, (new StringBuffer()).append("Failed event resubmission ").append(objName).append(".").append(bo.getVerb()).append(" (Key(s) ").append(bo.getFlowContext().getKey()).append(")").append(" to client (").append(nameClient).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(") verb ").append(bo.getVerb()).toString());
                    else
                    if(resubmitFrom == 4)
                        CxContext.trace.write(objName, 0, nameConnector, (new StringBuffer()).append("Collab Deferred Recovery event resubmission ").append(objName).append(".").append(bo.getVerb()).append(" (Key(s) ").append(bo.getFlowContext().getKey()).append(")").append(" to client (").append(nameClient).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(") verb ").append(bo.getVerb()).toString());
                } else
                if(traceLevel >= 3)
                {
                    if(resubmitFrom == 2)
                        CxContext.trace.write(objName, 0, nameConnector, (new StringBuffer()).append("Failed event resubmission  ").append(objName).append(".").append(bo.getVerb()).append(" (Key(s) ").append(bo.getFlowContext().getKey()).append(")").append(" to client (").append(nameClient).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(") verb ").append(bo.getVerb()).append("& Business Object Dump ").toString(), bo.dump());
                    else
                    if(resubmitFrom == 4)
                        CxContext.trace.write(objName, 0, nameConnector, (new StringBuffer()).append("Collab Deferred Recovery event resubmission ").append(objName).append(".").append(bo.getVerb()).append(" (Key(s) ").append(bo.getFlowContext().getKey()).append(")").append(" to client (").append(nameClient).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(") verb ").append(bo.getVerb()).append("& Business Object Dump ").toString(), bo.dump());
                }
            }
            dlvItem.setSource(bom);
            client.resubmitEvent(dlvItem, resubmitFrom);
        }
        catch(SubmissionServicesException se)
        {
            throw new EventManagementException(se.getExceptionObject());
        }
        catch(InterchangeExceptions stex)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, (byte)6, stex.getMessage());
            if(stex instanceof WIPDanglingMessageContextException)
                exception = CxContext.msgs.generateMsg(47009, (byte)6, stex.getMessage());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        catch(java.lang.Exception e)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47001, (byte)6, e.toString());
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        finally
        {
            synchronized(m_resubmit_buffer)
            {
                if(marked)
                m_resubmit_buffer.remove(keyName);
            }
        }
    }

    public FailedEventInfo getFailedEvent(java.lang.String nameCollaboration, java.lang.String nameConnector, int indexWIP)
        throws InterchangeExceptions
    {
        if(isTraceEnabled(1))
            printTrace((new StringBuffer()).append("FailedEventManager: Enter getFailedEvent (").append(nameCollaboration).append(", ").append(nameConnector).append(", ").append(java.lang.Integer.toString(indexWIP)).append(")").toString());
        EventQueryDef eventQueryArray[] = null;
        EventQueryDef def = new EventQueryDef();
        def.nameCollaboration = nameCollaboration;
        def.nameConnector = nameConnector;
        EventQueryDef tempArray[] = new EventQueryDef[1];
        tempArray[0] = def;
        eventQueryArray = tempArray;
        java.lang.String whereClause = constructWhereClause(eventQueryArray, "", "");
        java.lang.StringBuffer sb = new StringBuffer();
        sb.append(whereClause).append(" AND (s.queueindex = ").append(indexWIP).append(")");
        whereClause = sb.toString();
        if(isTraceEnabled(1))
            printTrace((new StringBuffer()).append("constructWhereClause(): WhereClause is : ").append(whereClause).toString());
        PersistentBusObjState persistentObj = new PersistentBusObjState();
        CxVector resultSet = new CxVector();
        persistentObj.loadWithMessage(0, resultSet, whereClause, 0);
        FailedEventInfo failedEvent = new FailedEventInfo();
        if(resultSet.size() == 1)
            failedEvent = getFailedEventInfo((PersistentBusObjState)resultSet.elementAt(0));
        else
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(47005, (byte)6);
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

    private java.lang.String constructWhereClause(EventQueryDef eventQueryArray[], java.lang.String andCondition, java.lang.String orderByClause)
        throws EventManagementException
    {
        CollabAndTriggerDef queryArray[] = convertToCollabAndTriggerDef(eventQueryArray);
        java.lang.String result = "";
        try
        {
            result = IdlSubmission.constructWhereClause(queryArray, andCondition, orderByClause);
        }
        catch(SubmissionServicesException se)
        {
            CxExceptionObject exception = CxContext.msgs.generateMsg(24264, (byte)6);
            CxContext.log.logMsg(exception);
            throw new EventManagementException(exception);
        }
        return result;
    }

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

    private static java.lang.String name = "FAILED EVENT MANAGER";
    private static java.util.HashMap m_resubmit_buffer = new HashMap();
    private Trace trace;
    private TraceObject traceObject;
    private static final java.lang.String EVENT_MANAGER_TRACE_NAME = "EVENT_MANAGER";

}
