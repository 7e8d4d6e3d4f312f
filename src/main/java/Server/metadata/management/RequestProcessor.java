package Server.metadata.management;

import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.metadata.client.ServiceRunReport;

import Server.SecurityServices.CwSessionContext;
import Server.metadata.progress.ProgressInfoRecord;

import java.io.File;

/** Deploys a jar of components into the repository. */
public class RequestProcessor {

	public void deploy(File file, ProcessingInstructions instructions, CwSessionContext context, ProgressInfoRecord record) {
		throw new UnsupportedOperationException("RequestProcessor.deploy [deploy]");
	}

	public ServiceRunReport getServiceRunReport() {
		throw new UnsupportedOperationException("RequestProcessor.getServiceRunReport [deploy]");
	}
}
