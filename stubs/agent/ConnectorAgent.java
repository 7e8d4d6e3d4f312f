/*
 * Stand-in for a connector agent, the outside program that connects an application to the
 * server: it sends business-object events (the server's string form of a business object) to its
 * connector's delivery queue, and answers the server's requests (messages beginning with a line
 * "#cookie=ConsumeAsyncRequest...") on its request queue with the object asked for and status 0.
 *
 * Usage: ConnectorAgent BROKER_URL DELIVERY_QUEUE REQUEST_QUEUE [EVENT_FILE]
 * sends the event in EVENT_FILE (if given), then answers requests until stopped.
 */
package agent;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

public class ConnectorAgent implements MessageListener {

	private final QueueConnection connection;
	private final QueueSession session;
	private final String deliveryQueue;

	public ConnectorAgent(String brokerUrl, String deliveryQueue, String requestQueue) throws JMSException {
		connection = new ActiveMQConnectionFactory(brokerUrl).createQueueConnection();
		session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		this.deliveryQueue = deliveryQueue;
		if (requestQueue != null)
			connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE)
				.createReceiver(session.createQueue(requestQueue)).setMessageListener(this);
		connection.start();
	}

	/** Sends the event (a business object in its string form) to the delivery queue. */
	public synchronized void sendEvent(String event) throws JMSException {
		session.createSender(session.createQueue(deliveryQueue)).send(session.createTextMessage(event));
	}

	/** Answers a request with the object asked for and status 0. */
	public void onMessage(Message request) {
		try {
			String text = ((TextMessage) request).getText();
			int nl = text.indexOf('\n');
			if (text.startsWith("#cookie=ConsumeAsyncRequest") && nl > 0)
				sendEvent(text.substring(0, nl + 1) + "#status=0\n" + text.substring(nl + 1));
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}

	public void close() throws JMSException {
		connection.close();
	}

	public static void main(String[] args) throws Exception {
		ConnectorAgent agent = new ConnectorAgent(args[0], args[1], args[2]);
		if (args.length > 3) {
			agent.sendEvent(new String(Files.readAllBytes(Paths.get(args[3])), "UTF-8").trim());
			System.out.println("event sent to " + args[1]);
		}
		System.out.println("answering requests on " + args[2]);
	}
}
