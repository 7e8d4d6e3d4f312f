/*
 * Plain IDL struct whose public fields carry one failed event: owner, connector, business object,
 * verb, time and message strings, WIP index, status codes and key attributes.
 */
package PrideTia;

/** IDL struct FailedEventDef. */
public final class FailedEventDef implements org.omg.CORBA.portable.IDLEntity {
  public String nameOwner = null;
  public String nameConnector = null;
  public String nameBusObj = null;
  public String nameVerb = null;
  public String strTime = null;
  public String strMessage = null;
  public String expirationTime = null;
  public String scenarioName = null;
  public int wipIndex = 0;
  public int nKeys = 0;
  public int eventStatus = 0;
  public int scenarioState = 0;
  public PrideTia.KeyAttrDef strbusObjKeys[] = null;
}
