/*
 * Runs one deploy of an uploaded file through RequestProcessor. Afterward, whether the deploy
 * returned or threw, it records a final progress item for releasing the deploy right. It then
 * returns that right to MMSManager, marks the record ended and registers the file with
 * FileCleanUp.
 */
package Server.metadata.management;

import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.util.cleanup.FileCleanUp;

import Server.SecurityServices.CwSessionContext;
import Server.metadata.progress.MMSManager;
import Server.metadata.progress.ProgressInfoRecord;

/** A deploy on its own thread; at its end the deploy right is given back and the file cleaned. */
public class DeployTaskExecutor implements Runnable {

	private final FileContent content;
	private final ProcessingInstructions instructions;
	private final ProgressInfoRecord record;
	private final CwSessionContext context;

	public DeployTaskExecutor(FileContent content, ProcessingInstructions instructions, ProgressInfoRecord record,
			CwSessionContext context) {
		this.content = content;
		this.instructions = instructions;
		this.record = record;
		this.context = context;
	}

	public void run() {
		try {
			new RequestProcessor().deploy(content.getFile(), instructions, context, record);
		} finally {
			// The release is counted as its own item, matching the extra item RequestProcessor
			// adds to the total.
			record.beginNextItem("ReleaseDeployRight", "Release deployment right");
			MMSManager.getManager().endDeploy();
			record.finishCurItem();
			// Status 2 (ended) is set explicitly because finishCurItem reaches it only when the
			// count meets the total, which a deploy that stopped early does not.
			record.setStatus(2);
			FileCleanUp.register(content.getFile());
		}
	}
}
