package Server.metadata.components;

/** The components of the repository. */
public class ComponentSet {

	public static final Home home = new Home();

	public static class Home {
		public ComponentSet newRepositoryComponentSet() {
			throw new UnsupportedOperationException("ComponentSet [deploy]");
		}
	}

	public ComponentInSetInfo lookup(String name, String type) {
		throw new UnsupportedOperationException("ComponentSet.lookup [deploy]");
	}

	public ComponentInSetInfo lookupAvailable(String name, String type) {
		throw new UnsupportedOperationException("ComponentSet.lookupAvailable [deploy]");
	}
}
