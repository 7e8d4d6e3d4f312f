/*
 * Stand-in for the outside library's entry of a repository summary (not served by a registry):
 * a component's name, type, version and prerequisites.
 */
package com.ibm.btools.entity.RepositoryAPI;

public class XmlArtifact {

	public String name;
	public String type;
	public String version;
	public String prerequisites;

	public XmlArtifact(String name, String type, String version, String prerequisites) {
		this.name = name;
		this.type = type;
		this.version = version;
		this.prerequisites = prerequisites;
	}
}
