package PrineVel.EventManagement;

/** A filter of failed events. */
public class EventQueryDef {
	public String nameCollaboration;
	public String nameConnector;
	public String nameBusObj;
	public String verb;
	public int ownerType;
}
