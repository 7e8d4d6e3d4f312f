package PrineVel.metadata.client;

/** The result of an export: the exported file and the report. */
public class ExportResultImpl implements ExportResult {

	private final FileContent file;
	private final ServiceRunReport report;

	public ExportResultImpl(FileContent file, ServiceRunReport report) {
		this.file = file;
		this.report = report;
	}
}
