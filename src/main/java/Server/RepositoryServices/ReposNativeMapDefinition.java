package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.io.File;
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

	/** The directory of the deployed map sources and their classes. */
	public static File classDirectory() {
		return new File(System.getProperty("user.home"), "DLMs/classes/NativeMaps");
	}

	/** Compiles the deployed source of the map into the map class directory. */
	public Enumeration compile() throws InterchangeExceptions {
		return compile(new File(classDirectory(), name + ".java"), new File(classDirectory(), name + ".class"));
	}

	public void setSyncCompiled() {
		setCompiled();
	}
}
