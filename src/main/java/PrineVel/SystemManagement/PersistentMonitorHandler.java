package PrineVel.SystemManagement;

import PrineVel.CxContext;

/** Reports failures to read a monitored property in the server log. */
class PersistentMonitorHandler {

	static void handleException(int msgNumber, String property, Object unused) {
		CxContext.log.logMsg(CxContext.msgs.generateMsg(msgNumber, 6, String.valueOf(property)));
	}
}
