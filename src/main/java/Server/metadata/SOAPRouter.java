/*
 * Dispatches a SOAP envelope string to the handler registered for its module, operation and
 * sub-operation, then serializes the reply envelope that the handler filled. Handlers are
 * registered beforehand into a map under a combined key. handleRequest parses the request, finds
 * the key from the first Body element, builds a reply document with the same builder, and passes
 * both elements to the handler.
 */
package Server.metadata;

import PrineVel.SOAPServices.CxSOAPHandler;

import Server.SecurityServices.CwSessionContext;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Routes SOAP requests to their handlers. The first element in the envelope's Body is the request:
 * its namespace names the module, its local name the operation and its attribute "subOperation"
 * the sub-operation. The reply envelope's Body holds one element, the operation's name followed by
 * "Response", which the handler fills.
 */
public class SOAPRouter {

	public static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final Map<String, CxSOAPHandler> handlers = new HashMap<>();

	public void register(CxSOAPHandler handler) {
		// A later handler with the same module, operation and sub-operation replaces the earlier
		// one.
		handlers.put(key(handler.getModule(), handler.getOperation(), handler.getSubOperation()), handler);
	}

	private static String key(String module, String operation, String subOperation) {
		// A null part becomes the text "null", so a handler with no sub-operation matches a
		// request without the attribute, for example "jts|compile|null".
		return module + "|" + operation + "|" + subOperation;
	}

	public String handleRequest(String soapEnvelope, CwSessionContext context) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness sets getNamespaceURI and getLocalName on the parsed elements;
		// without it both would be null, so neither the Body nor any handler would be found.
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// DefaultHandler ignores warnings and non-fatal errors instead of printing them, and fatal
		// parse errors still throw from parse.
		builder.setErrorHandler(new DefaultHandler());
		Document request = builder.parse(new InputSource(new StringReader(soapEnvelope)));
		// The Body is matched by local name only, directly under the document element, so any
		// envelope prefix or namespace is accepted.
		Element body = firstChild(request.getDocumentElement(), "Body");
		// firstChild returns only elements, so whitespace or comments before the request are
		// skipped.
		Element operation = body == null ? null : firstChild(body, null);
		if (operation == null)
			throw new IllegalArgumentException("SOAP envelope without a request in its Body");
		String subOperation = operation.hasAttribute("subOperation") ? operation.getAttribute("subOperation") : null;
		CxSOAPHandler handler = handlers.get(key(operation.getNamespaceURI(), operation.getLocalName(), subOperation));
		if (handler == null)
			throw new IllegalArgumentException("No handler for operation " + operation.getLocalName() + " of module "
				+ operation.getNamespaceURI());

		Document reply = builder.newDocument();
		Element envelope = reply.createElementNS(SOAP_ENV, "soapenv:Envelope");
		reply.appendChild(envelope);
		Element replyBody = reply.createElementNS(SOAP_ENV, "soapenv:Body");
		envelope.appendChild(replyBody);
		// The response reuses the request's namespace with "Response" appended, so operation
		// "compile" in namespace "jts" gets {jts}compileResponse.
		Element response = reply.createElementNS(operation.getNamespaceURI(), operation.getLocalName() + "Response");
		replyBody.appendChild(response);
		handler.handleSOAPRequest(operation, response, context);

		StringWriter out = new StringWriter();
		// A default Transformer copies the reply DOM to text unchanged.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(out));
		return out.toString();
	}

	/** The first child element with that local name (any name for null). */
	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}
}
