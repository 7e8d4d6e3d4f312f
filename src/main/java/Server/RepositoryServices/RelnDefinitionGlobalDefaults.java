/*
 * Reads the stored SystemRelationshipDefault components through ReposEntity.list and returns the
 * XML of the first one by name.
 */
package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

/** The deployed relationship defaults, kept as one document. */
public class RelnDefinitionGlobalDefaults {

	public RelnDefinitionGlobalDefaults(boolean unused) {
	}

	public boolean isGlobalDefaultExists() throws RepositoryException {
		return !ReposEntity.list("SystemRelationshipDefault").isEmpty();
	}

	public String toXml() throws RepositoryException {
		// get(0) throws IndexOutOfBoundsException when none is stored, so check
		// isGlobalDefaultExists first.
		return ReposEntity.list("SystemRelationshipDefault").get(0).xml;
	}
}
