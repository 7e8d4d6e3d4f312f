/*
 * Reads the stored BusinessObject components. It maps each name to its stored XSD text, and adds
 * name, type and version entries to an ObjectProperties list for one definition or for all of
 * them.
 */
package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;
import PrineVel.xbom.model.BusObjSchema;

import com.ibm.btools.entity.ObjectProperties.ObjectProperties;

import java.util.Hashtable;

/** The deployed business object definitions, each kept as its XSD text. */
public class ReposBusObjSpecification extends ReposEntity {

	public ReposBusObjSpecification() {
		super("BusinessObject");
	}

	public BusObjSchema getBusObjSchema() {
		return new BusObjSchema();
	}

	/** Every definition's XSD by its name. */
	public Hashtable getAllBusinessObjectSchemas(boolean unused) throws RepositoryException {
		// Each name is a primary-key value within the type, so no entry is overwritten.
		Hashtable all = new Hashtable();
		for (ReposEntity e : list(type))
			all.put(e.name, e.xml);
		return all;
	}

	public void getBOProperties(ObjectProperties props, String name) throws RepositoryException {
		// load throws RepositoryException when no definition has that name, and then nothing is
		// added.
		props.object.add(new ComponentProperties(load(name)));
	}

	public void getAllBOsProperties(ObjectProperties props) throws RepositoryException {
		for (ReposEntity e : list(type))
			props.object.add(new ComponentProperties(e));
	}
}
