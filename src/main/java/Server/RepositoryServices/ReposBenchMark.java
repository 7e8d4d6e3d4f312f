/*
 * Gives typed access to the stored Benchmark components: retrieve copies one by name, retrieveAll
 * copies every one, and toXml returns the stored XML.
 */
package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed Benchmark. */
public class ReposBenchMark extends ReposEntity {

	public ReposBenchMark() {
		super("Benchmark");
	}

	public ReposBenchMark retrieve(String name) throws RepositoryException {
		return load(name);
	}

	public Enumeration retrieveAll() throws RepositoryException {
		return loadAll();
	}

	public String toXml() {
		return xml;
	}
}
