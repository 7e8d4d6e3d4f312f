package Server.RepositoryServices;

/** The properties of a component as the export lists them in ObjectProperties.xml. */
public class ComponentProperties {

	public final String name;
	public final String type;
	public final String version;

	ComponentProperties(ReposEntity e) {
		name = e.name;
		type = e.type;
		version = e.version;
	}
}
