package Server.metadata;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the message files of one component: name.txt and name_locale.txt. */
public class MessageFileFilter implements FilenameFilter {

	private final String componentName;

	public MessageFileFilter(String componentName) {
		this.componentName = componentName;
	}

	public boolean accept(File dir, String name) {
		return name.equals(componentName + ".txt") || name.startsWith(componentName + "_") && name.endsWith(".txt");
	}
}
