/*
 * Boots one shared engine for all test classes and gives them a way to reach it. On the first
 * call, start copies config/server.xml and config/security.xml into a fresh temp directory under
 * target. It rewrites their paths to point inside that directory and adds a guest user and an ACL,
 * then boots Engine from the copy; later calls return the same engine. client calls start first
 * because it reads the server.ior file that the boot configuration places in dir. jar also writes
 * into dir.
 */
package Server;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Boots one engine per test run, as the start does, on the sample configuration and a fresh database. */
public class TestServer {

	/**
	 * Null until the first start; start is synchronized so the null check and the boot happen
	 * together even if several threads call it.
	 */
	private static Engine engine;
	public static File dir;

	public static synchronized Engine start() throws Exception {
		if (engine == null) {
			dir = Files.createTempDirectory(new File("target").getAbsoluteFile().toPath(), "server").toFile();
			// Each replace sends a file the sample configuration names (database, IOR file, audit
			// log, home, security file) into dir, so a run leaves the checked-in config tree
			// untouched.
			String xml = new String(Files.readAllBytes(new File("config/server.xml").toPath()), "UTF-8")
				.replace("db/wip", dir + "/db").replace("server.ior", dir + "/server.ior")
				.replace("security-audit.log", dir + "/audit.log").replace("61616", "0")
				.replace("home=\"work\"", "home=\"" + dir + "/home\"")
				.replace("config/security.xml", dir + "/security.xml");
			// Inserted before the closing tag: a guest user with role Guest, and an ACL for role
			// Developer on "All Maps" with operation 15.
			String security = new String(Files.readAllBytes(new File("config/security.xml").toPath()), "UTF-8")
				.replace("</Security>", "<User name=\"guest\" password=\"guest\"><Role>Guest</Role></User>"
					+ "<Acl componentType=\"1\" resource=\"All Maps\" operation=\"15\"><Role>Developer</Role></Acl></Security>");
			Files.write(new File(dir, "security.xml").toPath(), security.getBytes("UTF-8"));
			File config = new File(dir, "server.xml");
			Files.write(config.toPath(), xml.getBytes("UTF-8"));
			engine = Engine.boot(config);
		}
		return engine;
	}

	/** The server's session object, reached from a client ORB over loopback through the IOR file. */
	public static PrideTia.IEngineSession client() throws Exception {
		start();
		// Each call initialises a new ORB with no arguments or properties.
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0], null);
		// The IOR text is read as ASCII, turned into an object reference and narrowed to
		// IEngineSession.
		String ior = new String(Files.readAllBytes(new File(dir, "server.ior").toPath()), "US-ASCII");
		return PrideTia.IEngineSessionHelper.narrow(orb.string_to_object(ior));
	}

	/** A jar holding the entries (name to text). */
	public static File jar(Map<String, String> entries) throws Exception {
		// Entries are written in the map's iteration order, so passing a LinkedHashMap keeps their
		// insertion order.
		File jar = File.createTempFile("deploy", ".jar", dir);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			for (Map.Entry<String, String> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue().getBytes("UTF-8"));
			}
		}
		return jar;
	}
}
