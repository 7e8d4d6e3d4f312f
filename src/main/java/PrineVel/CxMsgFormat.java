package PrineVel;

import java.util.Collection;

/**
 * Builds server messages. No message catalog ships with the server, so the text of a message is
 * its number followed by its inserts.
 */
public class CxMsgFormat {

	public CxExceptionObject generateMsg(int msgNumber, int severity, Object... inserts) {
		StringBuilder text = new StringBuilder().append(msgNumber);
		String sep = ": ";
		for (Object insert : inserts) {
			for (Object value : insert instanceof Collection ? (Collection<?>) insert : java.util.List.of(String.valueOf(insert))) {
				text.append(sep).append(value);
				sep = ", ";
			}
		}
		return new CxExceptionObject(null, msgNumber, severity, text.toString());
	}

	public CxExceptionObject generateMsg(String text, int severity) {
		return new CxExceptionObject(null, 0, severity, text);
	}
}
