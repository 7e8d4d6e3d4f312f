package Server.RepositoryServices;

import PrineVel.CxVector;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;

import java.util.Enumeration;

/** A deployed collaboration template. */
public class ReposCollaborationTemplate {

	public ReposCollaborationTemplate retrieve(String name) throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.retrieve [deploy]");
	}
	public Enumeration retrieve() throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.retrieve [deploy]");
	}
	public String toXML() throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.toXML [deploy]");
	}
	public CxVector retrieveAsVector() throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.retrieveAsVector [deploy]");
	}

	public boolean isExportable() throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.isExportable [deploy]");
	}

	public String getXMLTemplate(boolean unused) throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.getXMLTemplate [deploy]");
	}

	public String getPackageName() throws RepositoryException {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.getPackageName [deploy]");
	}

	public Enumeration compile() throws InterchangeExceptions {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.compile [compile]");
	}

	public void setSyncCompiled() {
		throw new UnsupportedOperationException("ReposCollaborationTemplate.setSyncCompiled [compile]");
	}

	public String getEntityName() {
		throw new UnsupportedOperationException("ReposCollaborationTemplate [deploy]");
	}
}
