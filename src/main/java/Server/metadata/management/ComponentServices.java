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

	public File exportComponents(Set components, boolean prerequisites, CwSessionContext context, boolean classFiles) {
		throw new UnsupportedOperationException("ComponentServices.exportComponents [deploy]");
	}

	public ServiceRunReport getServiceRunReport() {
		throw new UnsupportedOperationException("ComponentServices.getServiceRunReport [deploy]");
	}
}
