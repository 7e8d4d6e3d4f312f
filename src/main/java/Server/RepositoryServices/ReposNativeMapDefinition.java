package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed native map. */
public class ReposNativeMapDefinition {

	public ReposNativeMapDefinition retrieve(String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.retrieve [deploy]");
	}
	public Enumeration retrieveAll() throws RepositoryException {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.retrieveAll [deploy]");
	}
	public String toXml() throws RepositoryException {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.toXml [deploy]");
	}
	public static CxVector getAllNames() throws RepositoryException {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.getAllNames [deploy]");
	}

	public Enumeration compile() throws InterchangeExceptions {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.compile [compile]");
	}

	public boolean getCompileSucceeded() throws InterchangeExceptions {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.getCompileSucceeded [compile]");
	}

	public String getVersion() throws InterchangeExceptions {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.getVersion [compile]");
	}

	public void setSyncCompiled() {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.setSyncCompiled [compile]");
	}

	public String getEntityName() {
		throw new UnsupportedOperationException("ReposNativeMapDefinition [deploy]");
	}
}
