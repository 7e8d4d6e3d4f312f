package PrineVel.Tracing;

/** The trace level of one subsystem. */
public class TraceObject {

	private final int level;

	public TraceObject(int level) {
		this.level = level;
	}

	public boolean isEnabled(int level) {
		return this.level > 0 && level <= this.level;
	}
}
