/*
 * Declares login, which turns a user name and password into a session context, and the access
 * checks made against such a context.
 */
package Server.SecurityServices;

import PrineVel.Exceptions.CwSecurityException;

/** Authentication and role-based access checks. */
public interface CwAuthService {

	/**
	 * The IIOP login path casts the result to CwSessionContextProvider, so an implementation used
	 * there must return that type.
	 */
	CwSessionContext login(String userName, String password, boolean isAdminSecurity) throws CwSecurityException;

	void checkAccess(CwSessionContext ctx, int componentType, String resource, int operation) throws CwSecurityException;

	void checkAccess(CwSessionContext ctx, int componentType, String resource, int operation, boolean logMessages,
			String typeName) throws CwSecurityException;

	void checkAccess(CwSessionContext ctx, int componentType, String resource, int operation, String id, String name,
			int protocolType, String host, String port, String requestURI, String roles) throws CwSecurityException;

	boolean IsCallerInRole(CwSessionContext ctx, String role) throws CwSecurityException;

	/**
	 * getSecurity is what IdlEngineSession reports to clients as the security setting.
	 */
	void setSecurity(boolean on) throws CwSecurityException;

	boolean getSecurity();
}
