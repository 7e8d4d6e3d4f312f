package PrineVel.EventManagement;

/** One key attribute of a failed event. */
public class EventKeyAttrDef {
	public String keyName;
	public String keyValue;

	public EventKeyAttrDef(String keyName, String keyValue) {
		this.keyName = keyName;
		this.keyValue = keyValue;
	}
}
