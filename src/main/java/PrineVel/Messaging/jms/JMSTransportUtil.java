package PrineVel.Messaging.jms;

import PrineVel.CxContext;
import PrineVel.CxListBuffer;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.Tracing.TraceObject;

/** Trace, log and conversions of one connector's JMS transport. */
public class JMSTransportUtil {

	public String src;
	private final int traceLevel;
	private final TraceObject traceObject;

	public JMSTransportUtil(String src) {
		this.src = src;
		traceLevel = CxContext.config.getTraceLevels().getOrDefault("JMS", 0);
		traceObject = new TraceObject(traceLevel);
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	public boolean isTraceEnabled(int level) {
		return traceObject.isEnabled(level);
	}

	public void trace(String text) {
		CxContext.trace.write("JMS", src, ": " + text);
	}

	public void log(String text) {
		CxContext.log.logMsg(text);
	}

	/** The business object message of the text, or null when the text is none. */
	public BusObjMsgObject convertCxListToBO(CxListBuffer buffer) {
		try {
			return new BusObjMsgObject(buffer.toString(), "SubscriptionDelivery");
		} catch (RuntimeException e) {
			return null;
		}
	}
}
