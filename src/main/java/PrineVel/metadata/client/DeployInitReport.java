package PrineVel.metadata.client;

import java.io.Serializable;

/** The answer to an asynchronous deploy: the service id to follow it by, or why it was refused. */
public class DeployInitReport implements Serializable {

	private int msgNumber;
	private int severity;
	private String insert;
	private String serviceID;

	public void setServerMessage(int msgNumber, int severity, String insert) {
		this.msgNumber = msgNumber;
		this.severity = severity;
		this.insert = insert;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getServiceID() {
		return serviceID;
	}

	public int getMsgNumber() {
		return msgNumber;
	}
}
