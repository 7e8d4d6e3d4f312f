package Server.RepositoryServices;

import java.util.Vector;

/** Shared helpers of the repository's entities. */
public class RepositoryEntity {

	/** True when the list holds the name, ignoring case. */
	public static boolean containsIgnoreCase(Vector names, String name) {
		for (Object n : names)
			if (name.equalsIgnoreCase(String.valueOf(n)))
				return true;
		return false;
	}
}
