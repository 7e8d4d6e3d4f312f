package PrineVel.Messaging.jms;

import PrineVel.CxListBuffer;
import PrineVel.Exceptions.TransportException;
import PrineVel.Messaging.OWIPMsgHandle;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

/** The optimized-WIP session on a connector's JMS delivery queue. */
public class JmsOWIPHandle implements OWIPMsgHandle {

	public void prepareQforNewEvents() {
		throw new UnsupportedOperationException("JmsOWIPHandle [jms]");
	}

	public MQMessage peekMessage() throws MQException, TransportException {
		throw new UnsupportedOperationException("JmsOWIPHandle [jms]");
	}

	public CxListBuffer getBOMsg(MQMessage message) {
		throw new UnsupportedOperationException("JmsOWIPHandle [jms]");
	}

	public void deleteMessage(byte[] messageId) throws MQException {
		throw new UnsupportedOperationException("JmsOWIPHandle [jms]");
	}

	public void suspendReceive() {
		throw new UnsupportedOperationException("JmsOWIPHandle [jms]");
	}

	public void resumeReceive() {
		throw new UnsupportedOperationException("JmsOWIPHandle [jms]");
	}

	public void release() {
		throw new UnsupportedOperationException("JmsOWIPHandle [jms]");
	}
}
