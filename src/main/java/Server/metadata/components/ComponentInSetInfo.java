package Server.metadata.components;

import java.util.Set;

/** A component of a component set, with its prerequisites. */
public class ComponentInSetInfo {

	public String getComponentName() {
		throw new UnsupportedOperationException("ComponentInSetInfo [deploy]");
	}

	public String getComponentType() {
		throw new UnsupportedOperationException("ComponentInSetInfo [deploy]");
	}

	public Set getAllPrerequisites() {
		throw new UnsupportedOperationException("ComponentInSetInfo [deploy]");
	}

	public Set getAllAvailablePrerequisites() {
		throw new UnsupportedOperationException("ComponentInSetInfo [deploy]");
	}
}
