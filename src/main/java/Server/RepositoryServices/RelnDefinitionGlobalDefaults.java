package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

/** The deployed relationship defaults. */
public class RelnDefinitionGlobalDefaults {

	public RelnDefinitionGlobalDefaults(boolean unused) {
	}

	public boolean isGlobalDefaultExists() throws RepositoryException {
		throw new UnsupportedOperationException("RelnDefinitionGlobalDefaults [deploy]");
	}

	public String toXml() throws RepositoryException {
		throw new UnsupportedOperationException("RelnDefinitionGlobalDefaults [deploy]");
	}
}
