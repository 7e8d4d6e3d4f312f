package PrineVel.WIPServices;

/** One write of a WIP transaction: a WIP object, or its state for a state owner. */
public class WIPWorkItem {

	final WIPObject object;
	final boolean isState;
	String stateName;

	WIPWorkItem(WIPObject object, boolean isState) {
		this.object = object;
		this.isState = isState;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
}
