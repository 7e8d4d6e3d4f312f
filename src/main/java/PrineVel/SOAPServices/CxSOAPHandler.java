package PrineVel.SOAPServices;

import Server.SecurityServices.CwSessionContext;

import org.w3c.dom.Node;

/**
 * A handler of one SOAP request: its module (the namespace of the body's first element), its
 * operation (that element's name) and sub-operation (its "subOperation" attribute, or null).
 */
public interface CxSOAPHandler {

	void handleSOAPRequest(Node body, Node reply, CwSessionContext context) throws Exception;

	String getModule();

	String getOperation();

	String getSubOperation();
}
