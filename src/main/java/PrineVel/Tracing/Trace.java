package PrineVel.Tracing;

import PrineVel.CxContext;

import java.util.Map;

/**
 * The server's trace: each subsystem traces up to the level the configuration gives it, into the
 * server log.
 */
public class Trace {

	private final Map<String, Integer> levels;

	public Trace(Map<String, Integer> levels) {
		this.levels = levels;
	}

	public TraceObject getMyTraceObject(String subsystem) {
		return new TraceObject(levels.getOrDefault(subsystem, 0));
	}

	public void write(String subsystem, String obj, String text) {
		CxContext.log.logMsg("[Trace " + subsystem + "] " + obj + text);
	}

	/** Flow trace of one object of a connector, written when its level is configured for FLOW. */
	public void write(String obj, int level, String connector, String text) {
		if (getMyTraceObject("FLOW").isEnabled(level))
			write("FLOW", obj + " " + connector, ": " + text);
	}

	public void write(String obj, int level, String connector, String text, String dump) {
		write(obj, level, connector, text + "\n" + dump);
	}
}
