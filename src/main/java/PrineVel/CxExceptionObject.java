package PrineVel;

import java.io.Serializable;

/**
 * One server message: its number, severity and text, with the stack of the error that caused it.
 */
public class CxExceptionObject implements Serializable {

	private final int msgNumber;
	private final int severity;
	private final String text;
	private String stackString;

	public CxExceptionObject(Object source, int msgNumber, int severity, String text) {
		this.msgNumber = msgNumber;
		this.severity = severity;
		this.text = text;
	}

	public int getMsgNumber() {
		return msgNumber;
	}

	public String getMsg() {
		return text;
	}

	/** The text with its severity and number, as the log writes it. */
	public String getFormattedMsg() {
		String[] names = {"", "Info", "Info", "Trace", "Warning", "Warning", "Error", "Error", "Fatal Error"};
		String name = severity >= 0 && severity < names.length ? names[severity] : "Error";
		return "[" + name + " " + msgNumber + "] " + text + (stackString == null ? "" : "\n" + stackString);
	}

	public void setExceptionStackString(Throwable t) {
		stackString = CxLogging.getStackTrace(t);
	}

	public String toString() {
		return text;
	}
}
