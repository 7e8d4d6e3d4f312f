/*
 * Reads a server's access and event counters from its domain member and queues them as one row for
 * the CxPersistentMonitorServer table, together with a timestamp, the name and the version. run
 * builds the row through getServerPersistInfo and passes it to enqueueStatistics. The static
 * builder adds each pair of related counters as integers. It turns any property lookup failure
 * into a handled error instead of an exception.
 */
package PrineVel.SystemManagement;

import PrineVel.CxVector;
import PrineVel.Exceptions.IndirectGetMethodException;
import PrineVel.Exceptions.InvalidMonitorTypeException;
import PrineVel.Exceptions.MethodNotImplementedException;
import PrineVel.Exceptions.MonitorNotFoundException;

import java.sql.Timestamp;

// This implementation of PersistTask is used to persist statistics
// about a server.
//
class ServerPersistTask extends PersistTask
{
    public static final String  COPYRIGHT =
          "(C) Copyright IBM Corporation 1997, 2003.";

    /**
     * Table name under which run queues each row.
     */
    String lTableName = "CxPersistentMonitorServer";

    // --- Overridden methods ---

    public void run()
    {
        // put the statistics in a vector and add it to the statistics queue
        CxVector v = getServerPersistInfo(domainMember);

        enqueueStatistics(lTableName, v);
    }

    // --- Static methods ---

    static CxVector getServerPersistInfo(DomainMember domainMember)
    {
        // Holds the name of the property being read, so a failed lookup is reported with the
        // property that caused it.
        String propertyName = null;
        CxVector retv = new CxVector(7);
        String numFailedAccessEvents = null;
        String numAccessEvents = null;
        String numFailedEvents = null;
        String numEvents = null;

          try
        {
            propertyName = "ServerNumOfFailedAccessEvents";
            numFailedAccessEvents = (String)domainMember.getValue(propertyName);
            propertyName = "failedCalls";
            String failedCalls = (String) domainMember.getValue(propertyName);
            // The server's failed access count and its failed calls are parsed and summed. For
            // example, "3" and "2" give "5"; the total access count is built the same way.
            numFailedAccessEvents = String.valueOf(Integer.parseInt(failedCalls) + Integer.parseInt(numFailedAccessEvents));
            propertyName = "ServerNumOfAccessEvents";
            numAccessEvents  = (String)domainMember.getValue(propertyName);
            propertyName = "totalCalls";
            String totalCalls = (String) domainMember.getValue(propertyName);
            numAccessEvents = String.valueOf(Integer.parseInt(totalCalls) + Integer.parseInt(numAccessEvents));
            propertyName = "failedEvents";
            numFailedEvents = (String)domainMember.getValue(propertyName);
            propertyName = "totalEvents";
            numEvents = (String)domainMember.getValue(propertyName);
            
        }
        catch(IndirectGetMethodException igme)
        {
           PersistentMonitorHandler.handleException(
              26012,
              propertyName, null);
        }
        catch(MethodNotImplementedException mnoie)
        {
           // This failure is reported without a property name.
           PersistentMonitorHandler.handleException(
              26010,
              null, null);
        }
        catch(InvalidMonitorTypeException imte)
        {
           PersistentMonitorHandler.handleException(
              26015,
              propertyName, null);
        }
        catch(MonitorNotFoundException mnfe)
        {
           PersistentMonitorHandler.handleException(
              26017,
              propertyName, null);
        }
		// The row is built even after a handled failure, and a count not yet assigned is added as
		// null. The order is timestamp, name, version, failed access events, access events, failed
		// events and events.
		retv.addElement(new Timestamp(System.currentTimeMillis()));
        retv.addElement(domainMember.getName());
        retv.addElement(domainMember.getVersion());
        retv.addElement(numFailedAccessEvents);
        retv.addElement(numAccessEvents);
        retv.addElement(numFailedEvents);
        retv.addElement(numEvents);

        return retv;
    }
}
