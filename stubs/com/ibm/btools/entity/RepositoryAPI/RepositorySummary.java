/*
 * Stand-in for the outside library's repository summary (not served by a registry).
 */
package com.ibm.btools.entity.RepositoryAPI;

import java.util.ArrayList;
import java.util.List;

public class RepositorySummary {

	public List artifact = new ArrayList();

	public void addArtifact(XmlArtifact a) {
		artifact.add(a);
	}
}
