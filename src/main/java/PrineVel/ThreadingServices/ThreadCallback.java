package PrineVel.ThreadingServices;

/** A task that a server thread calls back. */
public interface ThreadCallback {

	void callback();
}
