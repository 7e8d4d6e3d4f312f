package PrineVel.WIPServices;

/** One write of a WIP transaction: the object and the state owner it is written for. */
public class WIPWorkItem {

	private String stateName;

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
}
