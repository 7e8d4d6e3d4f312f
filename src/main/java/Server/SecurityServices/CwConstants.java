/*
 * Maps the integer codes of access-control component types and operations to display names; a code
 * outside a table comes back as its own decimal text.
 */
package Server.SecurityServices;

/** Names of the component types and operations of the access control lists. */
public class CwConstants {

	/**
	 * Index 0 holds the empty name, so code 1 is "Server" and code 6 is "Map".
	 */
	private static final String[] COMPONENTS = {"", "Server", "BusinessObject", "Connector", "Collaboration",
			"Relationship", "Map"};
	private static final String[] OPERATIONS = {"", "Read", "Create", "Update", "Delete", "Start", "Stop", "Deploy",
			"Configure", "Monitor", "Resubmit", "Export", "ExportConfig", "Import", "Shutdown", "Compile"};

	public static String getComponentName(int componentType) {
		// For example, 4 gives "Collaboration", while 7 or -1 gives "7" or "-1".
		return componentType >= 0 && componentType < COMPONENTS.length ? COMPONENTS[componentType] : String.valueOf(componentType);
	}

	public static String getOperationName(int componentType, int operation) {
		return operation >= 0 && operation < OPERATIONS.length ? OPERATIONS[operation] : String.valueOf(operation);
	}
}
