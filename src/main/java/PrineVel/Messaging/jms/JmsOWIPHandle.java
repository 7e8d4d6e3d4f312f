package PrineVel.Messaging.jms;

import PrineVel.CxListBuffer;
import PrineVel.Messaging.OWIPMsgHandle;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * The optimized-WIP session on a connector's JMS delivery queue: messages are browsed in queue
 * order and handed out once, and stay on the queue until deleteMessage removes them.
 */
public class JmsOWIPHandle implements OWIPMsgHandle {

	private final QueueSession session;
	private final Queue queue;
	/** Texts of the messages handed out, by message id (null for a message that is not text). */
	private final Map<String, String> handedOut = new HashMap<>();
	private volatile boolean suspended;
	private volatile boolean released;

	public JmsOWIPHandle(QueueConnection connection, String queueName) throws JMSException {
		session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		queue = session.createQueue(queueName);
	}

	/** Every message on the queue is taken as a new event. */
	public synchronized void prepareQforNewEvents() {
		handedOut.clear();
	}

	/**
	 * The oldest message not yet handed out, waiting while there is none or receiving is suspended;
	 * a suspended handle hands out none.
	 */
	public MQMessage peekMessage() throws MQException {
		while (true) {
			if (released)
				throw new MQException("Session on " + queue + " released", null);
			if (!suspended) {
				synchronized (this) {
					try (QueueBrowser browser = session.createBrowser(queue)) {
						for (Enumeration e = browser.getEnumeration(); e.hasMoreElements();) {
							Message m = (Message) e.nextElement();
							if (handedOut.containsKey(m.getJMSMessageID()))
								continue;
							// a suspend that came while browsing: the message is left for after the resume
							if (suspended)
								break;
							handedOut.put(m.getJMSMessageID(), m instanceof TextMessage ? ((TextMessage) m).getText() : null);
							MQMessage mq = new MQMessage();
							mq.messageId = m.getJMSMessageID().getBytes(StandardCharsets.UTF_8);
							return mq;
						}
					} catch (JMSException e) {
						throw new MQException(e.toString(), e);
					}
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new MQException("Interrupted", e);
			}
		}
	}

	/** The text of the message, or null when it holds none. */
	public synchronized CxListBuffer getBOMsg(MQMessage message) {
		String text = handedOut.get(new String(message.messageId, StandardCharsets.UTF_8));
		return text == null ? null : new CxListBuffer(text);
	}

	/** Removes the message from the queue. */
	public synchronized void deleteMessage(byte[] messageId) throws MQException {
		String id = new String(messageId, StandardCharsets.UTF_8);
		try (MessageConsumer consumer = session.createConsumer(queue, "JMSMessageID = '" + id + "'")) {
			consumer.receive(1000);
			handedOut.remove(id);
		} catch (JMSException e) {
			throw new MQException(e.toString(), e);
		}
	}

	public void suspendReceive() {
		suspended = true;
	}

	public void resumeReceive() {
		suspended = false;
	}

	public void release() {
		released = true;
		synchronized (this) {
			try {
				session.close();
			} catch (JMSException e) {
				// closed either way
			}
		}
	}
}
