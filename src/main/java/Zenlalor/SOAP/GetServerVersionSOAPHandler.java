package Zenlalor.SOAP;

import PrineVel.SOAPServices.CxSOAPHandler;

import Server.SecurityServices.CwSessionContext;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class GetServerVersionSOAPHandler implements CxSOAPHandler
{
    public void handleSOAPRequest(Node body, Node reply, CwSessionContext context)
    {
        Document owningDocument = reply.getOwnerDocument();
        // The text node is created by the reply's owner document because DOM rejects appending a
        // node that belongs to another document.
        Text text = owningDocument.createTextNode("4.3.0.5");
        
        reply.appendChild(text);
    }
    
    public String getModule()
    {
        return "jts";
    }
    
    public String getOperation()
    {
        return "getServerVersion";
    }
    
    public String getSubOperation()
    {
        // No sub-operation is given.
        return null;
    }
}
