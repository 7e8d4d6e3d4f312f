package PrineVel.util.cleanup;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Deletes files that are no longer needed: a registered file may still be read for a while (a
 * reply that sends it), so it is deleted ten minutes later, or when the server stops.
 */
public class FileCleanUp {

	private static final long delayMillis = 10 * 60 * 1000;
	private static final Timer timer = new Timer("FileCleanUp", true);

	public static void register(File file) {
		if (file == null)
			return;
		file.deleteOnExit();
		timer.schedule(new TimerTask() {
			public void run() {
				file.delete();
			}
		}, delayMillis);
	}
}
