/*
 * Stand-in for the outside library's XML serializer (not served by a registry): writes an object
 * graph as XML, an element per object named by its class, holding an element per public field;
 * a list gives one child per element, a string or number its text, null nothing.
 */
package com.ibm.btools.orion;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class XmlSerializer {

	public void serialize(Object root, Writer out) throws IOException, IllegalAccessException {
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		write(root, out);
	}

	private void write(Object o, Writer out) throws IOException, IllegalAccessException {
		if (o instanceof Iterable) {
			for (Object element : (Iterable<?>) o)
				write(element, out);
			return;
		}
		String tag = o.getClass().getSimpleName();
		out.write("<" + tag + ">");
		for (Field f : o.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.get(o) == null)
				continue;
			Object value = f.get(o);
			out.write("<" + f.getName() + ">");
			if (value instanceof String || value instanceof Number || value instanceof Boolean)
				out.write(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			else
				write(value, out);
			out.write("</" + f.getName() + ">");
		}
		out.write("</" + tag + ">\n");
	}
}
