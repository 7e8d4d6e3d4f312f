package PrineVel;

import PrineVel.WIPServices.WIPKey;

/** The flow a business object is processed in: its WIP key, key and trace level. */
public class FlowExecContext {

	private WIPKey wipKey;
	private String key;
	private int traceLevel;

	public FlowExecContext(WIPKey wipKey, String key) {
		this.wipKey = wipKey;
		this.key = key;
	}

	public WIPKey getWIPKey() {
		return wipKey;
	}

	public String getKey() {
		return key;
	}

	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}
}
