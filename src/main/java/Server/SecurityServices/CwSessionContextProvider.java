package Server.SecurityServices;

import java.util.Calendar;

/** A session: its user, roles, login time and id; active until it is ended. */
public class CwSessionContextProvider implements CwSessionContext {

	private final String userName;
	private final String[] roles;
	private final Calendar loginTime;
	private final int sessionId;
	private boolean active = true;

	public CwSessionContextProvider(String userName, String[] roles, Calendar loginTime, int sessionId) {
		this.userName = userName;
		this.roles = roles == null ? new String[0] : roles;
		this.loginTime = loginTime;
		this.sessionId = sessionId;
	}

	public CwSessionContextProvider(String userName, Calendar loginTime) {
		this(userName, null, loginTime, 0);
	}

	public String getUserName() {
		return userName;
	}

	public String[] getRoles() {
		return roles;
	}

	public int getSessionId() {
		return sessionId;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isInitialized() {
		return true;
	}

	/** Ends the session: it is no longer active. */
	public void end() {
		active = false;
	}
}
