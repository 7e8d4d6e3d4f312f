/*
 * Stand-in for the outside library's list of object properties (not served by a registry).
 */
package com.ibm.btools.entity.ObjectProperties;

import java.util.ArrayList;
import java.util.List;

public class ObjectProperties {

	public List object = new ArrayList();
}
