package PrineVel;

import Connector.BusObjManager;

import PrineVel.WIPServices.WIPKey;

/** One delivery of a business object to or from a connector, with its WIP key and status. */
public class DeliveryItem {

	private WIPKey wipKey;
	private int wipObjectStatus;
	private Object content;
	private int status;
	private BusObjManager source;

	public void setWIPKey(WIPKey wipKey) {
		this.wipKey = wipKey;
	}

	public WIPKey getWIPKey() {
		return wipKey;
	}

	public void setWIPObjectStatus(int wipObjectStatus) {
		this.wipObjectStatus = wipObjectStatus;
	}

	public void setContent(BusinessObject content) {
		this.content = content;
	}

	public Object getWIPObject() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSource(BusObjManager source) {
		this.source = source;
	}
}
