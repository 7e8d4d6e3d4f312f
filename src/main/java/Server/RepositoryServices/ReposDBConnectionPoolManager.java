package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

import java.util.Collection;

/** The deployed database connections. */
public class ReposDBConnectionPoolManager {

	private static final ReposDBConnectionPoolManager instance = new ReposDBConnectionPoolManager();

	public static ReposDBConnectionPoolManager getInstance() {
		return instance;
	}

	public String queryDBConnection(String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposDBConnectionPoolManager [deploy]");
	}

	public Collection<String> findAllDBConnectionNames() throws RepositoryException {
		throw new UnsupportedOperationException("ReposDBConnectionPoolManager [deploy]");
	}
}
