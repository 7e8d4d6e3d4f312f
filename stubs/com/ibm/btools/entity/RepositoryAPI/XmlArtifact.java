/*
 * Stand-in for the outside library's artifact summary entry (not served by a registry).
 */
package com.ibm.btools.entity.RepositoryAPI;

public class XmlArtifact {
}
