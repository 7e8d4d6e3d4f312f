package PrineVel.metadata.model;

import java.io.Serializable;
import java.util.Set;

/** The components a client asks for. */
public class ArtifactSet implements Serializable {

	private final Set content;

	public ArtifactSet(Set content) {
		this.content = content;
	}

	public Set getContent() {
		return content;
	}
}
