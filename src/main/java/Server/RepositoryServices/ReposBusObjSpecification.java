package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;
import PrineVel.xbom.model.BusObjSchema;

import com.ibm.btools.entity.ObjectProperties.ObjectProperties;

import java.util.Hashtable;

/** The deployed business object definitions. */
public class ReposBusObjSpecification {

	public BusObjSchema getBusObjSchema() throws RepositoryException {
		throw new UnsupportedOperationException("ReposBusObjSpecification [deploy]");
	}

	public Hashtable getAllBusinessObjectSchemas(boolean unused) throws RepositoryException {
		throw new UnsupportedOperationException("ReposBusObjSpecification [deploy]");
	}

	public void getBOProperties(ObjectProperties props, String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposBusObjSpecification [deploy]");
	}

	public void getAllBOsProperties(ObjectProperties props) throws RepositoryException {
		throw new UnsupportedOperationException("ReposBusObjSpecification [deploy]");
	}
}
