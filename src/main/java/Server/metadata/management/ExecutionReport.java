/*
 * Collects the results of a service run as Artifact entries. It also holds one server message
 * number with its severity and one error code with optional text. Producers add to it during the
 * run, and SOAP handlers read the results afterward.
 */
package Server.metadata.management;

import PrineVel.metadata.client.ServiceRunReport;
import PrineVel.metadata.model.Artifact;

import java.util.ArrayList;
import java.util.List;

/** The report of a service run: one result a component, a server message and an error. */
public class ExecutionReport implements ServiceRunReport {

	private final List results = new ArrayList();
	private int msgNumber;
	private int severity;
	/**
	 * Zero means no error was set.
	 */
	private int error;
	private String errorText;

	public void setServerMessage(int msgNumber, int severity) {
		this.msgNumber = msgNumber;
		this.severity = severity;
	}

	public void addResultMessage(Artifact artifact) {
		results.add(artifact);
	}

	public void addMessage(Artifact artifact, int msgNumber, int severity, String text) {
		// The message number and text are written onto the artifact itself before it is listed.
		artifact.setErrorCode(msgNumber);
		artifact.setErrorMessage(text);
		results.add(artifact);
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setError(int error, String text) {
		// Replaces any earlier error code and text, while the one-argument form keeps the earlier
		// text.
		this.error = error;
		this.errorText = text;
	}

	public int getMsgNumber() {
		return msgNumber;
	}

	public int getSeverity() {
		return severity;
	}

	public int getError() {
		return error;
	}

	public String getErrorText() {
		return errorText;
	}

	/** The live list of results. */
	public List getResults() {
		// Callers see later additions and can change the list directly.
		return results;
	}
}
