package Server.metadata.management;

import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;

import Server.SecurityServices.CwSessionContext;
import Server.metadata.progress.ProgressInfoRecord;

/** A deploy on its own thread. */
public class DeployTaskExecutor implements Runnable {

	public DeployTaskExecutor(FileContent content, ProcessingInstructions instructions, ProgressInfoRecord record,
			CwSessionContext context) {
	}

	public void run() {
		throw new UnsupportedOperationException("DeployTaskExecutor.run [deploy]");
	}
}
