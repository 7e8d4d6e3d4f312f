package Client;

import PrideTia.IEngine;
import PrideTia.IEngineSession;
import PrideTia.IEngineSessionHelper;
import PrideTia.ITransportSession;

import PrineVel.metadata.client.ExportResult;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.metadata.client.ServiceRunReport;
import PrineVel.metadata.model.Artifact;
import PrineVel.metadata.model.ArtifactSet;
import PrineVel.metadata.model.ComponentInfo;

import Server.metadata.management.ExecutionReport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.omg.CORBA.ORB;

/**
 * Example administration client: reads the server's IOR file, logs in, prints whether security is
 * on, asks the server's version over the transport session, and logs out.
 * Arguments: IOR file, user, password, then optionally "deploy JAR" (deploys the jar and prints
 * the report), "export NAME TYPE JAR" (exports the component with its prerequisites into JAR;
 * name "*" and type "*t" export everything) or "compile NAME TYPE" (compiles a deployed map or
 * collaboration template, name "*n" for all of the type, and prints the reply).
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
		if (args.length > 4 && args[3].equals("deploy"))
			print(transport.deploy(new FileContent(new File(args[4])), new ProcessingInstructions()));
		if (args.length > 6 && args[3].equals("export")) {
			ExportResult result = transport.export(new ArtifactSet(Collections.singleton(new ComponentInfo(args[4], args[5]))), true, false);
			print(result.getReport());
			if (result.getFileContent().getFile() != null)
				Files.copy(result.getFileContent().getFile().toPath(), Paths.get(args[6]), StandardCopyOption.REPLACE_EXISTING);
		}
		if (args.length > 5 && args[3].equals("compile"))
			System.out.println(transport.Isend("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><compile xmlns=\"jts\"><artifact name=\"" + args[4] + "\" type=\"" + args[5] + "\"/></compile>"
				+ "</soapenv:Body></soapenv:Envelope>"));
		session.logout(engine);
		System.out.println("logged out");
		orb.shutdown(false);
	}

	static void print(ServiceRunReport report) {
		ExecutionReport r = (ExecutionReport) report;
		for (Object o : r.getResults()) {
			Artifact a = (Artifact) o;
			System.out.println(a.getType() + " " + a.getComponentName() + ": " + a.getErrorCode() + " " + a.getErrorMessage());
		}
		if (r.getMsgNumber() != 0)
			System.out.println("server message " + r.getMsgNumber() + ", severity " + r.getSeverity());
		if (r.getError() != 0)
			System.out.println("error " + r.getError() + (r.getErrorText() == null ? "" : " " + r.getErrorText()));
	}
}
