package PrineVel.SystemManagement;

import PrineVel.Exceptions.IndirectGetMethodException;
import PrineVel.Exceptions.InvalidMonitorTypeException;
import PrineVel.Exceptions.MethodNotImplementedException;
import PrineVel.Exceptions.MonitorNotFoundException;

/** A member of the server's domain whose counters are monitored. */
class DomainMember {

	Object getValue(String property) throws IndirectGetMethodException, MethodNotImplementedException,
			InvalidMonitorTypeException, MonitorNotFoundException {
		throw new UnsupportedOperationException("DomainMember.getValue [stats]");
	}

	String getName() {
		throw new UnsupportedOperationException("DomainMember.getName [stats]");
	}

	String getVersion() {
		throw new UnsupportedOperationException("DomainMember.getVersion [stats]");
	}
}
