/*
 * Boots and holds the integration server's engine. boot fills the shared CxContext (messages,
 * configuration, log, trace), opens the database pools and creates or upgrades the tables, sets up
 * security, WIP keys and failed events, starts an embedded JMS broker, and loads collaborations
 * and connectors from the repository. It then registers SOAP handlers and publishes the session
 * object on a CORBA ORB. The order matters, because later steps read the configuration, the log
 * and the session pools that earlier steps set. Engine objects are looked up by name; connectors,
 * collaborations and map classes each live in a map of their own.
 */
package Server;

import Collaboration.CollaborationManager;

import Connector.BusObjManager;

import PrineVel.CxConfig;
import PrineVel.CxConstant;
import PrineVel.CxContext;
import PrineVel.CxLogging;
import PrineVel.CxMsgFormat;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.EngineInterface;
import PrineVel.EventManagement.FailedEventManager;
import PrineVel.Exceptions.CxEngineObjectNotFound;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.PersistentServices.PersistentBlob;
import PrineVel.PersistentServices.PersistentBusObjState;
import PrineVel.PersistentServices.PersistentBusinessObject;
import PrineVel.PersistentServices.PersistentFailedEventKeys;
import PrineVel.PersistentServices.PersistentSession;
import PrineVel.PersistentServices.PersistentSessionPool;
import PrineVel.SystemManagement.PersistTask;
import PrineVel.Tracing.Trace;
import PrineVel.WIPServices.WIPHelper;

import PrideTia.IEngineSessionPOATie;

import Server.RepositoryServices.ReposCollaboration;
import Server.RepositoryServices.ReposConnector;
import Server.RepositoryServices.ReposEntity;
import Server.RepositoryServices.ReposNativeMapDefinition;
import Server.RepositoryServices.ReposVersion;
import Server.SecurityServices.CwAdminServiceProvider;
import Server.SecurityServices.CwAuthServiceProvider;
import Server.SubmissionServices.SubmissionManager;
import Server.metadata.SOAPRouter;

import Zenlalor.SOAP.CompileSOAPHandler;
import Zenlalor.SOAP.GetServerVersionSOAPHandler;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The integration server's engine and its start: context, database, then the engine's objects.
 */
public class Engine implements EngineInterface {

	/**
	 * Named engine objects: the trace handle, the failed event manager and each loaded
	 * collaboration.
	 */
	private final Map<String, Object> interchangeObjects = new HashMap<>();
	private final SubmissionManager submissionManager = new SubmissionManager();
	private final SOAPRouter router = new SOAPRouter();
	/**
	 * Map classes by map name; loading a map again replaces its entry.
	 */
	private final Map<String, Class<?>> maps = new HashMap<>();
	/**
	 * These are concurrent maps, because loadComponents can add entries while getConnector and
	 * getAllCollaborations read them.
	 */
	private final Map<String, BusObjManager> connectors = new ConcurrentHashMap<>();
	private final Map<String, CollaborationManager> collaborations = new ConcurrentHashMap<>();
	private ORB orb;
	private BrokerService broker;

	/** Starts the server with the configuration file args[0] and serves until it is stopped. */
	public static void main(String[] args) throws Exception {
		// args[0] must be given; orb.run blocks this thread while the ORB serves.
		boot(new File(args[0])).orb.run();
	}

	/** Boots the engine in this process. */
	public static Engine boot(File configFile) throws Exception {
		// Messages come first because error paths use them. The configuration comes before the log
		// and trace, because both take their settings from it, and the log defaults to stdout.
		CxContext.msgs = new CxMsgFormat();
		CxContext.config = new CxConfig(configFile);
		CxConfig config = CxContext.config;
		CxContext.log = new CxLogging(config.get("ServerConfig", "log", "stdout"));
		CxContext.trace = new Trace(config.getTraceLevels());
		String home = config.get("ServerConfig", "home", null);
		// Setting user.home moves every working directory created below, and anything else
		// resolved against it.
		if (home != null)
			System.setProperty("user.home", new File(home).getAbsolutePath());
		// mkdirs creates any missing parents and leaves existing directories alone.
		for (String dir : new String[] {CxConstant.EXPORT_WORK_DIRECTORY, CxConstant.COLLAB_T_MSGS_DIRECTORY,
				CxConstant.DLM_MSGS_DIRECTORY, "DLMs/classes/NativeMaps", "collaborations/classes/UserCollaborations"})
			new File(System.getProperty("user.home"), dir).mkdirs();
		Engine engine = new Engine();
		EngineGlobals.setEngine(engine);
		engine.interchangeObjects.put("TraceHandle", CxContext.trace);
		CxContext.log.logMsg("Server " + engine.getServerName() + " " + engine.IgetServerVersion() + " starting in "
			+ engine.getServerMode() + " mode with configuration " + configFile);

		// The database must be ready before loadComponents reads repository entities and before
		// statistics are written through pool 0.
		engine.startDatabase();

		// Security data defaults to config/security.xml, and its audit log has its own
		// destination.
		CxContext.adminService = new CwAdminServiceProvider(new File(config.get("Security", "data", "config/security.xml")),
			new CxLogging(config.get("Security", "auditLog", "stdout")));
		CxContext.authService = new CwAuthServiceProvider();

		CxContext.wipKeyCoordinator = new WIPHelper();
		FailedEventManager failedEventManager = new FailedEventManager();
		engine.interchangeObjects.put(failedEventManager.getName(), failedEventManager);
		engine.startBroker();
		engine.loadComponents();
		// On JVM exit, the hook stops the connectors and the broker.
		Runtime.getRuntime().addShutdownHook(new Thread(engine::shutdown));

		// The handlers are registered before startOrb hands the router to the session servant.
		engine.router.register(new GetServerVersionSOAPHandler());
		engine.router.register(new CompileSOAPHandler());
		engine.startOrb();
		// The interval is in seconds; the default of 0, or any negative value, starts no
		// statistics timer.
		PersistTask.start(Long.parseLong(config.get("Statistics", "interval", "0")));
		return engine;
	}

	/** Serves the session object on the ORB and writes its reference (IOR) to the configured file. */
	private void startOrb() throws Exception {
		Properties props = new Properties();
		// Sets the host the ORB serves on, defaulting to loopback.
		props.setProperty("com.sun.corba.ee.ORBServerHost", CxContext.config.get("Corba", "host", "127.0.0.1"));
		orb = ORB.init(new String[0], props);
		POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		// The POA manager must be active, or the servant receives no requests.
		poa.the_POAManager().activate();
		IEngineSessionPOATie tie = new IEngineSessionPOATie(new IdlEngineSession(poa, router), poa);
		String ior = orb.object_to_string(poa.servant_to_reference(tie));
		File iorFile = new File(CxContext.config.get("Corba", "iorFile", "server.ior"));
		// Files.write replaces any earlier IOR file, so clients read the current reference from
		// it.
		Files.write(iorFile.toPath(), ior.getBytes("US-ASCII"));
		CxContext.log.logMsg("Server " + getServerName() + " ready; its reference is in " + iorFile.getAbsolutePath());
	}

	/**
	 * Opens the session pools, creates or upgrades the tables, and registers every entity's
	 * accessors on every pooled session.
	 */
	void startDatabase() throws Exception {
		CxConfig config = CxContext.config;
		// The pool size defaults to 4; unset connection settings are passed on as null.
		int size = Integer.parseInt(config.get("Database", "poolSize", "4"));
		String driver = config.get("Database", "driver", null), url = config.get("Database", "url", null);
		String user = config.get("Database", "user", null), password = config.get("Database", "password", null);
		// Pools 0 and 2 are opened with the same settings and size.
		for (int pool : new int[] {0, 2})
			EngineGlobals.setSessionPool(pool, new PersistentSessionPool(driver, url, user, password, size));

		// One session does all schema work, and the finally block releases it even when a step
		// fails.
		PersistentSession s = EngineGlobals.getPersistentSession(0);
		try {
			// createTable runs its DDL only when the table is absent; an existing table is kept as
			// it is.
			createTable(s, ReposVersion.TABLE, ReposVersion.CREATE);
			createTable(s, ReposEntity.TABLE, ReposEntity.CREATE);
			createTable(s, "CxWIPObjects", "create table CxWIPObjects" + PersistentBusinessObject.CREATE_TABLE);
			createTable(s, "CxPersistentMonitorServer", PersistTask.CREATE_SERVER_TABLE);
			createTable(s, "CxWipBlobs", "create table CxWipBlobs (blobId bigint not null primary key, blobData clob)");
			// Collects which of the two state tables already exist. With neither, the schema is
			// created. Otherwise upgrade gets the ones present; for example, only the state table
			// gives a list of one.
			CxVector tables = new CxVector();
			for (String table : new String[] {PersistentBusObjState.STATE_TABLE_NAME, PersistentBusObjState.MESSAGE_TABLE_NAME})
				if (s.existsTable(null, table))
					tables.add(table);
			PersistentBusObjState state = new PersistentBusObjState();
			state.initAccessors();
			state.initSpecialAccessors();
			if (tables.isEmpty())
				state.createSchema(s);
			else
				state.upgrade(s, tables);
			PersistentFailedEventKeys keys = new PersistentFailedEventKeys(true);
			keys.initAccessors();
			// Failed event keys are upgraded with a null table list when their table exists, and
			// created otherwise.
			if (s.existsTable(null, PersistentFailedEventKeys.FAILED_EVENT_KEYS_TABLE_NAME))
				keys.upgrade(s, null);
			else
				keys.createSchema(s);
		} finally {
			s.release();
		}
		// Installs registerAccessors as the registrar of both pools, after the tables are in
		// place.
		for (int pool : new int[] {0, 2})
			EngineGlobals.getSessionPool(pool).setRegistrar(Engine::registerAccessors);
		CxContext.log.logMsg("Database " + url + " ready");
	}

	private static void createTable(PersistentSession s, String table, String ddl) throws InterchangeExceptions {
		// The first argument to existsTable is passed as null, just as in startDatabase.
		if (!s.existsTable(null, table))
			s.executeImmediate(ddl);
	}

	/** Registers the accessors of every entity on the session. */
	private static void registerAccessors(PersistentSession s) {
		// A checked failure is rethrown unchecked, keeping its message and cause.
		try {
			PersistentBusObjState state = new PersistentBusObjState();
			state.initAccessors();
			// Plain accessors are initialized and registered first, then the special ones, on the
			// same session.
			state.registerAccessors(s);
			state.initSpecialAccessors();
			state.registerSpecialAccessors(s);
			PersistentFailedEventKeys keys = new PersistentFailedEventKeys();
			keys.initAccessors();
			keys.registerAccessors(s);
			// Registers the blob accessors for CxWipBlobs, the table created in startDatabase.
			new PersistentBlob("CxWipBlobs").registerAccessors(s);
		} catch (InterchangeExceptions e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public Object getInterchangeObject(String name) throws CxEngineObjectNotFound {
		Object o = interchangeObjects.get(name);
		// An unknown name throws CxEngineObjectNotFound, built from message 2000, instead of
		// returning null.
		if (o == null)
			throw new CxEngineObjectNotFound(CxContext.msgs.generateMsg(2000, 6, name, "no such engine object"));
		return o;
	}

	/** The router of the SOAP requests that transport sessions receive. */
	public SOAPRouter router() {
		return router;
	}

	public Object getSubmissionManager() {
		return submissionManager;
	}

	public String getServerName() {
		// Read from the configuration on every call, with "Server" as the default.
		return CxContext.config.get("ServerConfig", "name", "Server");
	}

	public String IgetServerVersion() {
		return "4.3.0.5";
	}

	public String getServerMode() {
		// Defaults to Development.
		return CxContext.config.get("ServerConfig", "mode", "Development");
	}

	/** The connector of that name, or null. */
	public BusObjManager getConnector(String name) {
		return connectors.get(name);
	}

	public Map getAllCollaborations() {
		// Returns the live map, so collaborations that loadComponents adds later show through.
		return collaborations;
	}

	/**
	 * Keeps a connector for each connector and a collaboration for each collaboration of the
	 * repository that it does not keep yet, each collaboration also as an engine object under its name.
	 */
	public synchronized void loadComponents() throws InterchangeExceptions {
		// Each entity is handled in its own try, so a failure is logged as message 2000 and the
		// rest still load. Names already kept are skipped, so calling this again adds only new
		// entities.
		for (ReposEntity c : ReposEntity.list("Collaboration"))
			try {
				if (!collaborations.containsKey(c.getEntityName())) {
					collaborations.put(c.getEntityName(),
						new CollaborationManager(c.getEntityName(), new ReposCollaboration().retrieve(c.getEntityName()).toXml()));
					// Registering the collaboration here lets getInterchangeObject find it by
					// name; connectors are not registered this way.
					interchangeObjects.put(c.getEntityName(), collaborations.get(c.getEntityName()));
				}
			} catch (Exception e) {
				CxContext.log.logMsg(CxContext.msgs.generateMsg(2000, 6, c.getEntityName(), e.toString()));
			}
		for (ReposEntity c : ReposEntity.list("Connector"))
			try {
				if (!connectors.containsKey(c.getEntityName())) {
					connectors.put(c.getEntityName(),
						new BusObjManager(c.getEntityName(), new ReposConnector().retrieve(c.getEntityName()).toXML()));
				}
			} catch (Exception e) {
				CxContext.log.logMsg(CxContext.msgs.generateMsg(2000, 6, c.getEntityName(), e.toString()));
			}
	}

	/** Starts the embedded JMS broker on the configured URL (loopback). */
	private void startBroker() throws Exception {
		// Reads the optimizedWIP flag from the Messaging section; it defaults to false.
		EngineGlobals.optimizedWIP = Boolean.parseBoolean(CxContext.config.get("Messaging", "optimizedWIP", "false"));
		broker = new BrokerService();
		broker.setBrokerName("engine");
		// A non-persistent broker keeps messages in memory only, so they are lost when it stops.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Defaults to TCP on loopback port 61616.
		broker.addConnector(CxContext.config.get("Messaging", "brokerUrl", "tcp://127.0.0.1:61616"));
		broker.start();
		// Logs the address of the first transport connector.
		CxContext.log.logMsg("JMS broker listening on " + broker.getTransportConnectors().get(0).getPublishableConnectString());
	}

	/** A connection to the engine's broker. */
	public QueueConnection createQueueConnection() throws JMSException {
		// With create=false the VM transport does not start a broker of its own, so the broker
		// named engine must already be running.
		return new ActiveMQConnectionFactory("vm://engine?create=false").createQueueConnection();
	}

	/** Stops the connectors' listeners and the broker. */
	public void shutdown() {
		// Each connector stops in its own try, so one failure skips neither the other connectors
		// nor the broker.
		for (BusObjManager c : connectors.values())
			try {
				c.stop();
			} catch (Exception e) {
				CxContext.log.logMsg(e);
			}
		try {
			broker.stop();
		} catch (Exception e) {
			CxContext.log.logMsg(e);
		}
	}

	/** Loads the compiled map into the engine, with a class loader of its own over the maps' classes. */
	public void loadMap(String mapName, String version) throws InterchangeExceptions {
		try {
			// Each call builds a new loader whose parent is the engine's loader, so loading a map
			// again gives a class from a fresh loader.
			URLClassLoader loader = new URLClassLoader(new URL[] {ReposNativeMapDefinition.classDirectory().toURI().toURL()},
				Engine.class.getClassLoader());
			maps.put(mapName, loader.loadClass(mapName));
			CxContext.log.logMsg("Map " + mapName + " " + version + " loaded");
		} catch (Exception | LinkageError e) {
			throw new InterchangeExceptions(CxContext.msgs.generateMsg(3002, 6, mapName, e.toString()));
		}
	}

	/** The class of a loaded map, or null. */
	public Class<?> getMap(String mapName) {
		// Null when the map has not been loaded.
		return maps.get(mapName);
	}
}
