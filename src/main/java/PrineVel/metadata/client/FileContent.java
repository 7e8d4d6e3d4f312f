package PrineVel.metadata.client;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;

/**
 * A file sent with a request or a reply: it travels as its bytes and becomes a temporary file
 * on the receiving side.
 */
public class FileContent implements Serializable {

	private transient File file;

	public FileContent(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(file == null ? null : Files.readAllBytes(file.toPath()));
		out.writeObject(file == null ? null : file.getName());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		byte[] bytes = (byte[]) in.readObject();
		String name = (String) in.readObject();
		if (bytes == null)
			return;
		file = File.createTempFile("content_", "_" + name);
		file.deleteOnExit();
		Files.write(file.toPath(), bytes);
	}
}
