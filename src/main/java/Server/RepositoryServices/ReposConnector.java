package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed connector. */
public class ReposConnector {

	public ReposConnector retrieve(String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposConnector.retrieve [deploy]");
	}
	public Enumeration retrieve() throws RepositoryException {
		throw new UnsupportedOperationException("ReposConnector.retrieve [deploy]");
	}
	public String toXML() throws RepositoryException {
		throw new UnsupportedOperationException("ReposConnector.toXML [deploy]");
	}
	public String getEntityName() {
		throw new UnsupportedOperationException("ReposConnector [deploy]");
	}
}
