/*
 * Describes a logged-in user's session: its user name, roles, numeric id, and whether it is active
 * and initialized.
 */
package Server.SecurityServices;

import PrineVel.Exceptions.CwSecurityException;

import java.io.Serializable;

/** The session of one logged-in user. */
public interface CwSessionContext extends Serializable {

	String getUserName() throws CwSecurityException;

	String[] getRoles();

	int getSessionId();

	boolean isActive();

	boolean isInitialized();
}
