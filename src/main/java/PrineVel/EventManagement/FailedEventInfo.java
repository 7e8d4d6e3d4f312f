package PrineVel.EventManagement;

/** A failed event as the failed-event manager reports it. */
public class FailedEventInfo {
	public String nameOwner;
	public String nameConnector;
	public String nameBusObj;
	public String nameVerb;
	public String strTime;
	public String strMessage;
	public String expirationTime;
	public String scenarioName;
	public int wipIndex;
	public int nKeys;
	public int eventStatus;
	public int scenarioState;
	public EventKeyAttrDef[] strbusObjKeys;
}
