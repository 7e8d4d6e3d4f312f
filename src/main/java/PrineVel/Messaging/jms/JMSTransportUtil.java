package PrineVel.Messaging.jms;

import PrineVel.CxListBuffer;
import PrineVel.Messaging.BusObjMsgObject;

/** Trace, log and conversions of one connector's JMS transport. */
public class JMSTransportUtil {

	public String src;

	public int getTraceLevel() {
		throw new UnsupportedOperationException("JMSTransportUtil [jms]");
	}

	public boolean isTraceEnabled(int level) {
		throw new UnsupportedOperationException("JMSTransportUtil [jms]");
	}

	public void trace(String text) {
		throw new UnsupportedOperationException("JMSTransportUtil [jms]");
	}

	public void log(String text) {
		throw new UnsupportedOperationException("JMSTransportUtil [jms]");
	}

	public BusObjMsgObject convertCxListToBO(CxListBuffer buffer) {
		throw new UnsupportedOperationException("JMSTransportUtil [jms]");
	}
}
