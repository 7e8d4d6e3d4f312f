package PrineVel.SystemManagement;

/** Reports failures to read a monitored property. */
class PersistentMonitorHandler {

	static void handleException(int msgNumber, String property, Object unused) {
		throw new UnsupportedOperationException("PersistentMonitorHandler.handleException [stats]");
	}
}
