package PrineVel.metadata.client;

import java.io.File;
import java.io.Serializable;

/** A file sent with a request or a reply. */
public class FileContent implements Serializable {

	private final File file;

	public FileContent(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
