/*
 * Writes timestamped lines to one print stream chosen at construction; every logMsg overload turns
 * its input into text and ends in the synchronized string form.
 */
package PrineVel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;

/**
 * The server log: standard output, or the file the configuration names.
 */
public class CxLogging {

	private final PrintStream out;

	public CxLogging(String logFile) throws IOException {
		// Null or "stdout" selects System.out; any other value is a file opened for appending,
		// with autoflush and UTF-8.
		out = logFile == null || logFile.equals("stdout") ? System.out
			: new PrintStream(new FileOutputStream(logFile, true), true, "UTF-8");
	}

	public synchronized void logMsg(String text) {
		out.println(new Timestamp(System.currentTimeMillis()) + " " + text);
	}

	public void logMsg(CxExceptionObject msg) {
		logMsg(msg.getFormattedMsg());
	}

	public void logMsg(Throwable t) {
		logMsg(getStackTrace(t));
	}

	/**
	 * The subsystem is put before the text, then formatted as a message of that number and
	 * severity.
	 */
	public void logMsg(int msgNumber, String subsystem, int severity, String text) {
		logMsg(new CxExceptionObject(subsystem, msgNumber, severity, subsystem + ": " + text).getFormattedMsg());
	}

	public static String getStackTrace(Throwable t) {
		StringWriter s = new StringWriter();
		t.printStackTrace(new PrintWriter(s));
		return s.toString();
	}
}
