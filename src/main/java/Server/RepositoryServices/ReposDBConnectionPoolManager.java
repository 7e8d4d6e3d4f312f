/*
 * Shared singleton that reads the stored DBConnection components. It returns one connection's XML
 * by exact, case-sensitive name, or the names of all of them.
 */
package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

import java.util.ArrayList;
import java.util.Collection;

/** The deployed database connections. */
public class ReposDBConnectionPoolManager {

	private static final ReposDBConnectionPoolManager instance = new ReposDBConnectionPoolManager();

	public static ReposDBConnectionPoolManager getInstance() {
		return instance;
	}

	public String queryDBConnection(String name) throws RepositoryException {
		for (ReposEntity e : ReposEntity.list("DBConnection"))
			if (e.name.equals(name))
				return e.xml;
		// Reached only when no connection matches, including when none is stored at all.
		throw new RepositoryException(PrineVel.CxContext.msgs.generateMsg(2808, 6, name));
	}

	public Collection<String> findAllDBConnectionNames() throws RepositoryException {
		Collection<String> names = new ArrayList<>();
		for (ReposEntity e : ReposEntity.list("DBConnection"))
			names.add(e.name);
		return names;
	}
}
