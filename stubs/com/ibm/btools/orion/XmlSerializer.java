/*
 * Stand-in for the outside library's XML serializer (not served by a registry).
 */
package com.ibm.btools.orion;

import java.io.Writer;

public class XmlSerializer {

	public void serialize(Object root, Writer out) throws Exception {
		throw new UnsupportedOperationException("XmlSerializer.serialize [deploy]");
	}
}
