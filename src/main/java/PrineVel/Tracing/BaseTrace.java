package PrineVel.Tracing;

import PrineVel.CxContext;

import java.io.File;

/**
 * Base of classes that trace under one subsystem at the level the configuration gives it, and may
 * keep copies of what they handle in a trace directory.
 */
public abstract class BaseTrace {

	private final String subsystem;
	private final TraceObject traceObject;
	private File traceDirectory;

	protected BaseTrace(String subsystem) {
		this.subsystem = subsystem;
		traceObject = CxContext.trace == null ? new TraceObject(0) : CxContext.trace.getMyTraceObject(subsystem);
	}

	public boolean isTraceEnabled(int level) {
		return traceObject.isEnabled(level);
	}

	protected void configureTraceDirectory(String directory) {
		traceDirectory = new File(directory);
	}

	/** The directory configured for copies, or null. */
	protected File getTraceDirectory() {
		return traceDirectory;
	}

	protected void trace(int level, String text) {
		if (isTraceEnabled(level))
			trace(text);
	}

	protected void trace(String text) {
		CxContext.trace.write(subsystem, "", ": " + text);
	}
}
