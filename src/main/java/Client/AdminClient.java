package Client;

import PrideTia.IEngine;
import PrideTia.IEngineSession;
import PrideTia.IEngineSessionHelper;
import PrideTia.ITransportSession;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.omg.CORBA.ORB;

/**
 * Example administration client: reads the server's IOR file, logs in, prints whether security is
 * on, asks the server's version over the transport session, and logs out.
 * Arguments: IOR file, user, password.
 */
public class AdminClient {

	public static void main(String[] args) throws Exception {
		ORB orb = ORB.init(new String[0], null);
		String ior = new String(Files.readAllBytes(Paths.get(args[0])), "US-ASCII");
		IEngineSession session = IEngineSessionHelper.narrow(orb.string_to_object(ior));
		IEngine engine = session.login(args[1], args[2]);
		System.out.println("security on: " + session.getSecurity());
		ITransportSession transport = engine.IgetTransportSession();
		System.out.println(transport.Isend("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soapenv:Body><getServerVersion xmlns=\"jts\"/></soapenv:Body></soapenv:Envelope>"));
		session.logout(engine);
		System.out.println("logged out");
		orb.shutdown(false);
	}
}
