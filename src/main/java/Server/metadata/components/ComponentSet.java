/*
 * Builds, through Home, an index of the repository entities keyed by "Type:Name".
 * ComponentInSetInfo and Artifacts query it for lookups and for prerequisite resolution.
 */
package Server.metadata.components;

import PrineVel.Exceptions.RepositoryException;

import Server.RepositoryServices.ReposEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/** The components deployed in the repository, by type and name. */
public class ComponentSet {

	public static final Home home = new Home();

	public static class Home {
		public ComponentSet newRepositoryComponentSet() throws RepositoryException {
			ComponentSet set = new ComponentSet();
			// Each listed entity becomes a ComponentInSetInfo pointing back at this set, so its
			// prerequisite lookups use this same index.
			for (ReposEntity e : ReposEntity.list(null))
				set.components.put(e.getType() + ":" + e.getEntityName(),
					new ComponentInSetInfo(set, e.getEntityName(), e.getType(), e.getVersion(), e.getPrerequisites()));
			return set;
		}
	}

	/**
	 * Insertion-ordered, so iteration follows the listing order; a later entity with the same type
	 * and name replaces the earlier value.
	 */
	final Map<String, ComponentInSetInfo> components = new LinkedHashMap<>();

	/** The deployed component, or null. */
	public ComponentInSetInfo lookup(String name, String type) {
		return components.get(type + ":" + name);
	}

	public ComponentInSetInfo lookupAvailable(String name, String type) {
		// Every indexed component counts as available, so this gives the same result as lookup.
		return lookup(name, type);
	}
}
