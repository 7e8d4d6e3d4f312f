package Server.metadata.management;

import PrineVel.metadata.client.ServiceRunReport;

import Server.SecurityServices.CwSessionContext;

import java.io.File;
import java.util.Set;

/** Export of repository components. */
public class ComponentServices {

	public static final Home home = new Home();

	/** Gives a fresh instance for each call, since an instance keeps the report of its run. */
	public static class Home {
		public ComponentServices getAccess() {
			return new ComponentServices();
		}
	}

	private ExecutionReport report;

	/**
	 * Exports the components into a jar, with their prerequisites and their class files when asked;
	 * null when the export failed (the report says why).
	 */
	public File exportComponents(Set components, boolean prerequisites, CwSessionContext context, boolean classFiles) {
		report = new ExecutionReport();
		try {
			return new ComponentExporter(components, prerequisites, report, context, classFiles).process();
		} catch (ServiceFailedException e) {
			return null;
		} catch (Exception e) {
			report.setError(2506, e.getMessage());
			return null;
		}
	}

	public ServiceRunReport getServiceRunReport() {
		return report;
	}
}
