package PrineVel;

import PrineVel.Exceptions.PersistentSessionException;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.PersistentServices.PersistentSessionPool;

import Server.Engine;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine and its database session pools (0: WIP and event state, 2: repository).
 */
public class EngineGlobals {

	public static boolean optimizedWIP;

	private static Engine engine;
	private static final Map<Integer, PersistentSessionPool> pools = new HashMap<>();

	public static Engine getEngine() {
		return engine;
	}

	public static void setEngine(Engine theEngine) {
		engine = theEngine;
	}

	public static void setSessionPool(int pool, PersistentSessionPool sessionPool) {
		pools.put(pool, sessionPool);
	}

	public static PersistentSessionPool getSessionPool(int pool) {
		return pools.get(pool);
	}

	/** A session of the pool; give it back with release(). */
	public static PersistentSession getPersistentSession(int pool) throws PersistentSessionException {
		return pool(pool).getSession();
	}

	/** With -1, a session of its own, not shared through the pool. */
	public static PersistentSession getPersistentSession(int pool, int own) throws PersistentSessionException {
		return own == -1 ? pool(pool).getOwnSession() : getPersistentSession(pool);
	}

	private static PersistentSessionPool pool(int pool) throws PersistentSessionException {
		PersistentSessionPool p = pools.get(pool);
		if (p == null)
			throw new PersistentSessionException(CxContext.msgs.generateMsg(2000, 8, "session pool " + pool, "no such pool"));
		return p;
	}
}
