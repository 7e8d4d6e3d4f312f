package Server.SecurityServices;

import PrineVel.CxExceptionObject;
import PrineVel.Exceptions.CwSecurityException;

/** The users, roles and access control lists of the server, and its security audit log. */
public interface CwAdminService {

	boolean checkPassword(String user, String password, boolean isAdminSecurity) throws CwSecurityException;

	String[] getRoles(String user) throws CwSecurityException;

	int generateSessionId(String user) throws CwSecurityException;

	void logMsg(String user, CxExceptionObject msg);

	/** The roles allowed the operation on the resource; none means it is not restricted. */
	String[] getRolesWithAccess(int componentType, String resource, int operation) throws CwSecurityException;

	String generateSecurityXML() throws CwSecurityException;

	String generateRoleMembershipXML() throws CwSecurityException;
}
