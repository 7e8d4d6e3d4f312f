package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed collaboration. */
public class ReposCollaboration {

	public ReposCollaboration retrieve(String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaboration.retrieve [deploy]");
	}
	public Enumeration retrieve() throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaboration.retrieve [deploy]");
	}
	public String toXml() throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaboration.toXml [deploy]");
	}
	public String getEntityName() {
		throw new UnsupportedOperationException("ReposCollaboration [deploy]");
	}
}
