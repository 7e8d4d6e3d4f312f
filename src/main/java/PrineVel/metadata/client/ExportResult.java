package PrineVel.metadata.client;

import java.io.Serializable;

/** The result of an export: the exported file and the report. */
public interface ExportResult extends Serializable {

	FileContent getFileContent();

	ServiceRunReport getReport();
}
