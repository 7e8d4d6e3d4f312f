package Server.metadata.components;

import PrineVel.metadata.model.Artifact;

import java.util.Set;

/** The artifacts of a component set. */
public class Artifacts {

	public static final Home home = new Home();

	public static class Home {
		public Artifacts createArtifacts(ComponentSet set) {
			throw new UnsupportedOperationException("Artifacts [deploy]");
		}
	}

	public Artifact getArtifact(ComponentInSetInfo info) {
		throw new UnsupportedOperationException("Artifacts.getArtifact [deploy]");
	}

	public Set getAvailableArtifacts() {
		throw new UnsupportedOperationException("Artifacts.getAvailableArtifacts [deploy]");
	}

	public Set getAvailableArtifacts(Set prerequisites) {
		throw new UnsupportedOperationException("Artifacts.getAvailableArtifacts [deploy]");
	}
}
