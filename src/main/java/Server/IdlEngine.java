package Server;

import PrideTia.ICxServerError;
import PrideTia.IEnginePOA;
import PrideTia.ITransportSession;
import PrideTia.ITransportSessionHelper;

import Server.SecurityServices.CwSessionContextProvider;
import Server.metadata.SOAPRouter;
import Server.metadata.SOAPSession;

import org.omg.PortableServer.POA;

/**
 * The servant of one logged-in session: it holds the session context and hands out the session's
 * transport session.
 */
public class IdlEngine extends IEnginePOA {

	private final POA poa;
	private final SOAPRouter router;
	final CwSessionContextProvider context;
	private SOAPSession transportSession;

	IdlEngine(POA poa, SOAPRouter router, CwSessionContextProvider context) {
		this.poa = poa;
		this.router = router;
		this.context = context;
	}

	public synchronized ITransportSession IgetTransportSession() throws ICxServerError {
		try {
			if (transportSession == null)
				transportSession = new SOAPSession(router, context);
			return ITransportSessionHelper.narrow(poa.servant_to_reference(transportSession));
		} catch (Exception e) {
			throw new ICxServerError(String.valueOf(e.getMessage()));
		}
	}

	/** Deactivates the transport session, if one was handed out. */
	synchronized void deactivate() throws Exception {
		if (transportSession != null)
			poa.deactivate_object(poa.servant_to_id(transportSession));
	}

	public POA _default_POA() {
		return poa;
	}
}
