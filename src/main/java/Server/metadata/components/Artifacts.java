package Server.metadata.components;

import PrineVel.metadata.model.Artifact;

import java.util.LinkedHashSet;
import java.util.Set;

/** The artifacts (name, type, version, prerequisites) of a component set's components. */
public class Artifacts {

	public static final Home home = new Home();

	public static class Home {
		public Artifacts createArtifacts(ComponentSet set) {
			return new Artifacts(set);
		}
	}

	private final ComponentSet set;

	private Artifacts(ComponentSet set) {
		this.set = set;
	}

	public Artifact getArtifact(ComponentInSetInfo info) {
		Artifact a = new Artifact(info.name, info.type, info.version, info.version, 0, null);
		a.setPrerequisites(info.prerequisites);
		return a;
	}

	/** The artifacts of every deployed component. */
	public Set getAvailableArtifacts() {
		return getAvailableArtifacts(new LinkedHashSet<>(set.components.values()));
	}

	/** The artifacts of those of the components that are deployed. */
	public Set getAvailableArtifacts(Set components) {
		Set<Artifact> available = new LinkedHashSet<>();
		for (Object o : components) {
			ComponentInSetInfo info = (ComponentInSetInfo) o;
			if (set.lookupAvailable(info.name, info.type) != null)
				available.add(getArtifact(set.lookup(info.name, info.type)));
		}
		return available;
	}
}
