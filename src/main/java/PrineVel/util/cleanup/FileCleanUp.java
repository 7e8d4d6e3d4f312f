package PrineVel.util.cleanup;

import java.io.File;

/** Deletes files that are no longer needed, a while after they are registered. */
public class FileCleanUp {

	public static void register(File file) {
		throw new UnsupportedOperationException("FileCleanUp.register [deploy]");
	}
}
