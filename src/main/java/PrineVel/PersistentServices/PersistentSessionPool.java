package PrineVel.PersistentServices;

import PrineVel.Exceptions.PersistentSessionException;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.function.Consumer;

/**
 * The sessions of one database. A session taken when none is idle is opened anew, and every
 * session the pool opens gets the registrar's accessors.
 */
public class PersistentSessionPool {

	private final String url, user, password;
	private final ArrayDeque<PersistentSession> idle = new ArrayDeque<>();
	private Consumer<PersistentSession> registrar = s -> { };

	public PersistentSessionPool(String driver, String url, String user, String password, int size)
			throws Exception {
		Class.forName(driver);
		this.url = url;
		this.user = user;
		this.password = password;
		for (int i = 0; i < size; i++)
			idle.add(open());
	}

	/** Registers accessors on every idle session now and on every session opened later. */
	public synchronized void setRegistrar(Consumer<PersistentSession> registrar) {
		this.registrar = registrar;
		idle.forEach(registrar);
	}

	public synchronized PersistentSession getSession() throws PersistentSessionException {
		PersistentSession s = idle.poll();
		if (s == null) {
			s = open();
			registrar.accept(s);
		}
		s.taken();
		return s;
	}

	/** A session of its own, not shared through the pool; releasing it closes it. */
	public PersistentSession getOwnSession() throws PersistentSessionException {
		PersistentSession s = open();
		s.own = true;
		s.taken();
		return s;
	}

	synchronized void giveBack(PersistentSession s) {
		idle.add(s);
	}

	/** True when both pools reach the same database as the same user. */
	public boolean authenticate(PersistentSessionPool other) {
		return url.equals(other.url) && String.valueOf(user).equals(String.valueOf(other.user));
	}

	private PersistentSession open() throws PersistentSessionException {
		try {
			return new PersistentSession(this, DriverManager.getConnection(url, user, password), url);
		} catch (SQLException e) {
			throw PersistentSession.failure(e, url);
		}
	}
}
