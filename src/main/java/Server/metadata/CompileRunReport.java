package Server.metadata;

import PrineVel.metadata.model.Artifact;

import Server.metadata.management.ExecutionReport;

/** The report of a compile run. */
public class CompileRunReport extends ExecutionReport {

	/** Reports that the compile was refused: one result for the server, with the message. */
	public void setSecurityError(String server, String type, String version, int msgNumber, String text) {
		addResultMessage(new Artifact(server, type, version, "*v", msgNumber, text));
	}
}
