/*
 * Records a failed event in persistent state, or clears an existing failed entry with the same
 * UUID. writeFailedEventToTables builds a state row from the key, source name and error text, then
 * in one unit of work either deletes the matching row or writes the new row plus the failed-event
 * key, and finally commits and releases the session.
 */
package PrineVel.WIPServices;

import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.PersistentFailedEventKeysException;
import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentFailedEventKeys;
import PrineVel.PersistentServices.PersistentSession;

public class WIPUtility {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 1997, 2003.";

    /**
     * <p>
     * <b>Usage: </b>This method is used to write failed events into the persistent state tables.
     * If an event with the given UUID is already recorded as failed, that entry is deleted instead.
     * 
     */
    public static void writeFailedEventToTables(WIPKey statusKey, String errorStr, String sourceObjectStr, String uuid) throws WIPException
    {
        PersistentSession session = null;
        PersistentBusObjState statusObj = new PersistentBusObjState();
        statusObj.setStateOwnerName(sourceObjectStr);

        statusObj.setQueueIndex(statusKey.getIndex());
        statusObj.setConnectorName(statusKey.getConnectorName());
        // dupEvent below uses this same status value, so the UUID lookup matches rows in this
        // status.
        statusObj.setStatus(2);
        statusObj.setMessage(errorStr);

        // A session that cannot be opened reaches the caller as a WIPException carrying the source
        // object name; nothing has been written at that point.
        try {
            session = EngineGlobals.getPersistentSession(0);
        } catch (InterchangeExceptions ex) {
            CxVector values = new CxVector(1);
            values.addElement(sourceObjectStr);
            CxExceptionObject cxex = CxContext.msgs.generateMsg(2000, 8, values, ex.getMessage());
            cxex.setExceptionStackString(ex);
            throw new WIPException(cxex);
        }

        try {
            session.beginWork();
            int rowCount = 0;
                
            PersistentBusObjState dupEvent = null;           
            // With a null uuid no lookup happens, rowCount stays 0, and the new row is written.
            if (null != uuid) {
        	dupEvent = new PersistentBusObjState();
        	dupEvent.setStateOwnerName(sourceObjectStr);
        	dupEvent.setQueueIndex(statusKey.getIndex());
        	dupEvent.setConnectorName(statusKey.getConnectorName());
        	dupEvent.setStatus(2);
        	dupEvent.setMessage(errorStr);
        	dupEvent.setUUID(uuid);
        	rowCount = dupEvent.getEventByUUIDAndStatus(session);
            }
            // Example: if the lookup reports 1 matching row, that row is deleted and neither the
            // new state row nor the failed-event key is written.
            if(rowCount > 0){
        	dupEvent.deleteWithoutMessage(session);
            }else{
        	statusObj.update(session);
        	
        	try {
        	    PersistentFailedEventKeys pfek = new PersistentFailedEventKeys("Write Failed Event Keys : ");
        	    pfek.write(session, statusKey);
        	} catch (PersistentFailedEventKeysException ex) {
        	    // A failure writing the event key is only logged, so the state row update still
        	    // commits.
        	    CxContext.log.logMsg(ex.getMessage());
        	}
            }
            session.commit();
            session.release();
        } catch (InterchangeExceptions ex) {
            try {
                if (session.inTransaction()) {
                    session.rollback();
                }
            } catch (PersistentSessionException be) {
                CxExceptionObject cxExObj2 = CxContext.msgs.generateMsg(1704, 4, be.getMessage() + ex.getMessage());
                CxContext.log.logMsg(cxExObj2);
            }
            session.release();
            CxExceptionObject cxExObj3 = CxContext.msgs.generateMsg(1726, 6, ex.getMessage());
            CxContext.log.logMsg(cxExObj3);
        }
    }
}
