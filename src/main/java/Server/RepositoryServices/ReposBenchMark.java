package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed benchmark. */
public class ReposBenchMark {

	public ReposBenchMark retrieve(String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposBenchMark.retrieve [deploy]");
	}
	public Enumeration retrieveAll() throws RepositoryException {
		throw new UnsupportedOperationException("ReposBenchMark.retrieveAll [deploy]");
	}
	public String toXml() throws RepositoryException {
		throw new UnsupportedOperationException("ReposBenchMark.toXml [deploy]");
	}
	public String getEntityName() {
		throw new UnsupportedOperationException("ReposBenchMark [deploy]");
	}
}
