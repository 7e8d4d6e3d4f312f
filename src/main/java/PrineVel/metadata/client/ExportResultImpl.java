package PrineVel.metadata.client;

/** The result of an export: the exported jar (no file when the export failed) and the report. */
public class ExportResultImpl implements ExportResult {

	private final FileContent file;
	private final ServiceRunReport report;

	public ExportResultImpl(FileContent file, ServiceRunReport report) {
		this.file = file;
		this.report = report;
	}

	public FileContent getFileContent() {
		return file;
	}

	public ServiceRunReport getReport() {
		return report;
	}
}
