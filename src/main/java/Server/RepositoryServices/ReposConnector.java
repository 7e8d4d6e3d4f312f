/*
 * Gives typed access to the stored Connector components: retrieve(name) copies one, retrieve()
 * copies all, and toXML returns its XML.
 */
package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed Connector. */
public class ReposConnector extends ReposEntity {

	public ReposConnector() {
		super("Connector");
	}

	public ReposConnector retrieve(String name) throws RepositoryException {
		return load(name);
	}

	public Enumeration retrieve() throws RepositoryException {
		return loadAll();
	}

	public String toXML() {
		return xml;
	}
}
