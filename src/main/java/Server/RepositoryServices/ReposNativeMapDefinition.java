package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed NativeMap. */
public class ReposNativeMapDefinition extends ReposEntity {

	public ReposNativeMapDefinition() {
		super("NativeMap");
	}

	public ReposNativeMapDefinition retrieve(String name) throws RepositoryException {
		return load(name);
	}

	public Enumeration retrieveAll() throws RepositoryException {
		return loadAll();
	}

	public String toXml() {
		return xml;
	}

	/** The name and version of every stored map, each as a list [name,version]. */
	public static CxVector getAllNames() throws RepositoryException {
		CxVector names = new CxVector();
		for (ReposEntity e : list("NativeMap"))
			names.add(java.util.List.of(e.name, e.version));
		return names;
	}

	public Enumeration compile() throws InterchangeExceptions {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.compile [compile]");
	}

	public boolean getCompileSucceeded() throws InterchangeExceptions {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.getCompileSucceeded [compile]");
	}

	public void setSyncCompiled() {
		throw new UnsupportedOperationException("ReposNativeMapDefinition.setSyncCompiled [compile]");
	}
}
