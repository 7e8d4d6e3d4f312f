package PrideTia;

/** IDL struct CollabAndTriggerDef: a filter of failed events. */
public final class CollabAndTriggerDef implements org.omg.CORBA.portable.IDLEntity {
  public String nameCollaboration = null;
  public String nameConnector = null;
  public String nameBusObj = null;
  public String verb = null;
  public int ownerType = 0;
}
