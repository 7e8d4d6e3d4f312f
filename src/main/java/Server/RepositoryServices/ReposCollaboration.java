/*
 * Gives typed access to the stored Collaboration components: retrieve(name) copies one, retrieve()
 * copies all, and toXml returns its XML.
 */
package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed Collaboration. */
public class ReposCollaboration extends ReposEntity {

	public ReposCollaboration() {
		super("Collaboration");
	}

	public ReposCollaboration retrieve(String name) throws RepositoryException {
		return load(name);
	}

	public Enumeration retrieve() throws RepositoryException {
		return loadAll();
	}

	public String toXml() {
		return xml;
	}
}
