/*
 * Gives typed access to the stored Relationship components and adds their name, type and version
 * entries to an ObjectProperties list, for one relationship or for all of them.
 */
package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

import com.ibm.btools.entity.ObjectProperties.ObjectProperties;

import java.util.Enumeration;

/** A deployed Relationship. */
public class ReposRelnDefinition extends ReposEntity {

	public ReposRelnDefinition() {
		super("Relationship");
	}

	public ReposRelnDefinition retrieve(String name) throws RepositoryException {
		return load(name);
	}

	public Enumeration retrieve() throws RepositoryException {
		return loadAll();
	}

	public String toXml() {
		return xml;
	}

	/** Adds the relationship's properties (name, type, version) to the list. */
	public void getRelnProperties(ObjectProperties props, String name) throws RepositoryException {
		// retrieve throws RepositoryException when the name is unknown, and then nothing is added.
		props.object.add(new ComponentProperties(retrieve(name)));
	}

	public void getAllRelnsProperties(ObjectProperties props) throws RepositoryException {
		// The elements are ReposRelnDefinition copies; the cast to ReposEntity only selects the
		// ComponentProperties constructor.
		for (Enumeration e = retrieve(); e.hasMoreElements();)
			props.object.add(new ComponentProperties((ReposEntity) e.nextElement()));
	}
}
