/*
 * Writes one business object definition from the repository to a writer, as the stored XSD text.
 * An unknown name is reported as an exception.
 */
package PrineVel.xbom.bx;

import PrineVel.Exceptions.RepositoryException;
import PrineVel.xbom.BusObjSpecDefinitionNotFoundException;
import PrineVel.xbom.model.BusObjSchema;

import Server.RepositoryServices.ReposBusObjSpecification;

import java.io.IOException;
import java.io.Writer;

/** Writes business object definitions of the repository as XSD. */
public class BusObjSpecXMLWriter {

	public BusObjSpecXMLWriter(BusObjSchema schema) {
	}

	public void write(String boName, Writer out, boolean a, boolean b) throws BusObjSpecDefinitionNotFoundException, IOException {
		Object xsd;
		try {
			// Loads the whole schema map and picks the entry for boName.
			xsd = new ReposBusObjSpecification().getAllBusinessObjectSchemas(false).get(boName);
		} catch (RepositoryException e) {
			// Repository failures reach the caller as an IOException that keeps the message and
			// the cause.
			throw new IOException(e.getMessage(), e);
		}
		if (xsd == null)
			throw new BusObjSpecDefinitionNotFoundException(boName);
		// Writes the map value as a String, unchanged.
		out.write((String) xsd);
	}
}
