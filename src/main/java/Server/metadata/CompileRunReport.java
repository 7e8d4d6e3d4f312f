package Server.metadata;

import Server.metadata.management.ExecutionReport;

/** The report of a compile run. */
public class CompileRunReport extends ExecutionReport {

	public void setSecurityError(String server, String type, String version, int msgNumber, String text) {
		throw new UnsupportedOperationException("CompileRunReport.setSecurityError [compile]");
	}
}
