/*
 * Represents one component of a ComponentSet and resolves its prerequisite string into the
 * transitive set of components it needs. That string is a semicolon list of "Type:Name" pairs, and
 * each pair is looked up in the owning set. Equality uses name and type only, so a placeholder for
 * an undeployed prerequisite equals a deployed entry with the same name and type.
 */
package Server.metadata.components;

import java.util.LinkedHashSet;
import java.util.Set;

/** A component of a component set, with the components it needs. */
public class ComponentInSetInfo {

	private final ComponentSet set;
	final String name;
	final String type;
	final String version;
	final String prerequisites;

	ComponentInSetInfo(ComponentSet set, String name, String type, String version, String prerequisites) {
		this.set = set;
		this.name = name;
		this.type = type;
		this.version = version;
		this.prerequisites = prerequisites;
	}

	public String getComponentName() {
		return name;
	}

	public String getComponentType() {
		return type;
	}

	/** Every component this one needs, directly or through another, whether deployed or not. */
	public Set getAllPrerequisites() {
		Set<ComponentInSetInfo> all = new LinkedHashSet<>();
		collect(this, all);
		return all;
	}

	/** The prerequisites that are deployed. */
	public Set getAllAvailablePrerequisites() {
		Set<ComponentInSetInfo> available = new LinkedHashSet<>();
		for (Object o : getAllPrerequisites())
			if (set.lookupAvailable(((ComponentInSetInfo) o).name, ((ComponentInSetInfo) o).type) != null)
				available.add((ComponentInSetInfo) o);
		return available;
	}

	private void collect(ComponentInSetInfo info, Set<ComponentInSetInfo> all) {
		if (info.prerequisites == null || info.prerequisites.isEmpty())
			return;
		for (String p : info.prerequisites.split(";")) {
			// The split happens at the first colon only, so "Map:Order:v2" gives type "Map" and
			// name "Order:v2".
			String[] typeAndName = p.split(":", 2);
			ComponentInSetInfo prereq = set.lookup(typeAndName[1], typeAndName[0]);
			if (prereq == null)
				prereq = new ComponentInSetInfo(set, typeAndName[1], typeAndName[0], null, null);
			// Recursion happens only for a newly added component, so a cycle where A needs B and B
			// needs A ends. Through such a cycle the starting component can appear in its own
			// result.
			if (all.add(prereq))
				collect(prereq, all);
		}
	}

	public boolean equals(Object o) {
		return o instanceof ComponentInSetInfo && ((ComponentInSetInfo) o).name.equals(name) && ((ComponentInSetInfo) o).type.equals(type);
	}

	public int hashCode() {
		// Matches equals: every object with type "Map" and name "Order" hashes as "Map:Order".
		return (type + ":" + name).hashCode();
	}
}
