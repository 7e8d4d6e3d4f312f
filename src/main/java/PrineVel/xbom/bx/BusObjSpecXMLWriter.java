package PrineVel.xbom.bx;

import PrineVel.xbom.BusObjSpecDefinitionNotFoundException;
import PrineVel.xbom.model.BusObjSchema;

import java.io.IOException;
import java.io.Writer;

/** Writes business object definitions as XSD. */
public class BusObjSpecXMLWriter {

	public BusObjSpecXMLWriter(BusObjSchema schema) {
	}

	public void write(String boName, Writer out, boolean a, boolean b) throws BusObjSpecDefinitionNotFoundException, IOException {
		throw new UnsupportedOperationException("BusObjSpecXMLWriter.write [deploy]");
	}
}
