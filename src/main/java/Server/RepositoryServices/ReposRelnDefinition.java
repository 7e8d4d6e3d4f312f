package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed relationship. */
public class ReposRelnDefinition {

	public ReposRelnDefinition retrieve(String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposRelnDefinition.retrieve [deploy]");
	}
	public Enumeration retrieve() throws RepositoryException {
		throw new UnsupportedOperationException("ReposRelnDefinition.retrieve [deploy]");
	}
	public String toXml() throws RepositoryException {
		throw new UnsupportedOperationException("ReposRelnDefinition.toXml [deploy]");
	}
	public void getRelnProperties(com.ibm.btools.entity.ObjectProperties.ObjectProperties props, String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposRelnDefinition.getRelnProperties [deploy]");
	}

	public void getAllRelnsProperties(com.ibm.btools.entity.ObjectProperties.ObjectProperties props) throws RepositoryException {
		throw new UnsupportedOperationException("ReposRelnDefinition.getAllRelnsProperties [deploy]");
	}

	public String getEntityName() {
		throw new UnsupportedOperationException("ReposRelnDefinition [deploy]");
	}
}
