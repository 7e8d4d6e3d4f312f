package Server.SecurityServices;

import PrineVel.CxContext;
import PrineVel.CxExceptionObject;

/** The security audit log, as the administration requests reach it. */
public class IdlSecurityAdminService {

	public static void logMsg(String user, CxExceptionObject msg) {
		CxContext.getAdminService().logMsg(user, msg);
	}
}
