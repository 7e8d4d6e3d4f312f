package PrineVel;

/** The failed-event manager as the engine keeps it. */
public interface FailedEventManagerInterface {

	String getName();
}
