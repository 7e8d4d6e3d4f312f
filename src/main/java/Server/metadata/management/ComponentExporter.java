/*
 * Packages repository components into a temporary jar archive for export. process() first resolves
 * each requested ComponentInfo into dependency Artifacts keyed by name plus type and writes them
 * as META-INF/ReposDependency.xml. It then either writes everything through exportall for the "*t"
 * wildcard, or collects name/type pairs, sorts them with createOrderList and passes each through
 * export(), which picks a type-specific writer. Every writer serializes its component to XML or
 * reads its source files and stores the bytes through writezipentry. The shared ExecutionReport
 * gathers per-component failures, which assertNoExportErrors turns into a ServiceFailedException,
 * and objProperties gathers business object and relationship properties for ObjectProperties.xml.
 */
package Server.metadata.management;

import PrineVel.ConstantDispenser;
import PrineVel.CxConfig;
import PrineVel.CxConstant;
import PrineVel.CxContext;
import PrineVel.CxExceptionObject;
import PrineVel.CxVersion;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.CwSecurityException;
import PrineVel.Exceptions.CxVersionFormatException;
import PrineVel.Exceptions.DeployHaltException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;
import PrineVel.Tracing.BaseTrace;
import PrineVel.metadata.client.ConstantMaps;
import PrineVel.metadata.client.ReposAPIConstants;
import PrineVel.metadata.model.Artifact;
import PrineVel.metadata.model.ComponentInfo;
import PrineVel.xbom.BusObjSpecDefinitionNotFoundException;
import PrineVel.xbom.bx.BusObjSpecXMLWriter;
import PrineVel.xbom.model.BusObjSchema;

import Server.Engine;
import Server.RepositoryServices.RelnDefinitionGlobalDefaults;
import Server.RepositoryServices.ReposBenchMark;
import Server.RepositoryServices.ReposBusObjSpecification;
import Server.RepositoryServices.ReposCollaboration;
import Server.RepositoryServices.ReposCollaborationTemplate;
import Server.RepositoryServices.ReposConnector;
import Server.RepositoryServices.ReposDBConnectionPoolManager;
import Server.RepositoryServices.ReposNativeMapDefinition;
import Server.RepositoryServices.ReposRelnDefinition;
import Server.RepositoryServices.ReposScheduleEntry;
import Server.SecurityServices.CwAuthService;
import Server.SecurityServices.CwSessionContext;
import Server.SecurityServices.IdlSecurityAdminService;
import Server.metadata.MessageFileFilter;
import Server.metadata.Messages;
import Server.metadata.components.Artifacts;
import Server.metadata.components.ComponentInSetInfo;
import Server.metadata.components.ComponentSet;

import com.ibm.btools.entity.ObjectProperties.ObjectProperties;
import com.ibm.btools.entity.RepositoryAPI.RepositorySummary;
import com.ibm.btools.orion.XmlSerializer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Tracing calls used throughout, such as trace, isTraceEnabled and getTraceDirectory, come from
 * BaseTrace, which is set up with the subsystem name below.
 */
public class ComponentExporter
	extends BaseTrace
	implements ReposAPIConstants, Messages
	{
		public static final String COPYRIGHT = "(C) Copyright Sample Vendor 1997, 2004.";
		/**
		 * Handed to the BaseTrace constructor so trace output from this exporter is grouped under
		 * one subsystem.
		 */
		private final static String TRACE_SUBSYSTEM = "REPOS_EXPORT";
		/**
		 * Turns a component type name into the integer code that the switch statements in export()
		 * and deepExport() branch on.
		 */
		private ConstantDispenser mTypeDispenser = ConstantMaps.cwTypeDispenser;
		/**
		 * the latest version of export structure
		 */
		public static final CxVersion SUPPORTED_STRUCTURE_VERSION;
		/**
		 * Parses the supported structure version once, when the class loads; a format failure
		 * becomes an IllegalStateException, so the class cannot be used at all.
		 */
		static
			{
				try
					{
						SUPPORTED_STRUCTURE_VERSION = new CxVersion("4.2.0");
					}
				catch (CxVersionFormatException e)
					{
						e.printStackTrace();
						throw new IllegalStateException();
					}
			}
		
		/**
		 * Filled during the run: in the selective path one business object or relationship at a
		 * time, in the wildcard path all at once by exportAllObjectsProperties; serialized as
		 * ObjectProperties.xml.
		 */
		private ObjectProperties objProperties = new ObjectProperties();
		
		/**
		 * Holds ComponentInfo elements (process casts each one) and is walked twice: once to build
		 * dependency artifacts, once to choose what gets exported.
		 */
		private final Set componentKeys;
		
		/**
		 * When true, each requested component brings its prerequisites into both the dependency
		 * manifest and the export; when false, only the named component is used.
		 */
		private final boolean getPrerequisiteComponents;
		
		/**
		 * Error sink for the whole run; appendErrorToResponse and the class-file fallbacks add
		 * results here, and assertNoExportErrors reads them back to decide whether to abort.
		 */
		private final ExecutionReport report;
		
		/**
		 * May be null; the access checks receive it unchanged, and logAudit then records the user
		 * as "unknown".
		 */
		private CwSessionContext mySessionContext = null;
		
		/**
		 * Loaded once in the constructor and shared by the business object writer below, so every
		 * business object in a run is written against the same schema.
		 */
		private final BusObjSchema bsr;
		
		private final BusObjSpecXMLWriter bsx;
		
		/**
		 * When false, exportTemplateFiles and exportMapfiles skip the compiled .class files and
		 * export only the .java sources and message files.
		 */
		private final boolean alsoGetClassFiles;
		
		/**
		 * Only export artifacts according to the given keys.
		 */
		public ComponentExporter(Set componentKeys, boolean getPrerequisiteComponents, ExecutionReport report,
			CwSessionContext mySessionContext, boolean alsoGetClassFiles)
			throws Exception
			{
				// Must run first because the trace level checked next is set up by the BaseTrace
				// constructor.
				super(TRACE_SUBSYSTEM);
				
				// At trace level 5 the trace directory is placed under
				// user.home/repository/trace/export; traceEntry copies archive entries there only
				// when getTraceDirectory returns a directory.
				if (isTraceEnabled(5))
					configureTraceDirectory(
						System.getProperty("user.home") +
							File.separator +
							"repository" +
							File.separator +
							"trace" +
							File.separator +
							"export");
				
				this.componentKeys = componentKeys;
				
				this.getPrerequisiteComponents = getPrerequisiteComponents;
				
				this.report = report;
				
				this.mySessionContext = mySessionContext;
				
				this.alsoGetClassFiles = alsoGetClassFiles;
				
				// Any failure to load the schema propagates, so no exporter is built without a
				// schema writer.
				bsr = getBusObjSchema();
				
				bsx = new BusObjSpecXMLWriter(bsr);
			}
		
		/**
		 * Gets the business object schema. The default schema is retreived.
		 *
		 * @return BusObjSchema the schema that is associated with this class.
		 * @exception Exception
		 */
		private BusObjSchema getBusObjSchema()
			throws Exception
			{
				return new ReposBusObjSpecification().getBusObjSchema();
			}
		
		/**
		 * Name/type pair carried from createOrderList into the export loop of process and into
		 * appendErrorToResponseComp when an export fails.
		 */
		class ComponentObject
			{
				public String name = null;
				public String type = null;
				
				ComponentObject(String name, String type)
					{
						this.name = name;
						this.type = type;
					}
			}
		
		/**
		 * Set the export order to be : BON, nativemap, relationship, connector, collabTemplate,
		 *								collaboration, DB connection, benchmark, schedule,
		 *								system relationship default, others
		 */
		private List createOrderList(HashMap exportComponents)
			{
				// Result is the concatenation of per-type buckets; inside each bucket the order
				// follows HashMap key iteration, not the order in which components were requested.
				List retval = new ArrayList();
				
				List boList = new ArrayList();
				List collabList = new ArrayList();
				List templateList = new ArrayList();
				List dbconnList = new ArrayList();
				List connectorList = new ArrayList();
				List nativemapList = new ArrayList();
				List relnList = new ArrayList();
				List benchmarkList = new ArrayList();
				List scheduleList = new ArrayList();
				List sysRelnDefaultList = new ArrayList();
				List otherList = new ArrayList();
				
				String component = "";
				String type = "";
				
				Iterator iit = exportComponents.keySet().iterator();
				
				while (iit.hasNext())
					{
						String key = (String) iit.next();
						
						component = (String) exportComponents.get(key);
						
						// Keys are name plus type and values are the name, so dropping the name's
						// length from the key gives the type: key "OrderBusinessObject" with value
						// "Order" gives substring(5) = "BusinessObject".
						type = key.substring(component.length());
						
						if (type != null && component != null)
							{
								//*** for BusinessObjects ***//
								if (type.equalsIgnoreCase("BusinessObject"))
									{
										boList.add(new ComponentObject(component, type));
										continue;
									}
								
								//*** for Collaborations ***//
								if (type.equalsIgnoreCase("Collaboration"))
									{
										collabList.add(new ComponentObject(component, type));
										continue;
									}
								
								//*** for Collaboration templates ***//
								if (type.equalsIgnoreCase("CollaborationTemplate"))
									{
										templateList.add(new ComponentObject(component, type));
										continue;
									}
								
								
								//*** for Database connections ***//
								if (type.equalsIgnoreCase("DBConnection"))
									{
										dbconnList.add(new ComponentObject(component, type));
										continue;
									}
								
								//*** for Connectors ***//
								if (type.equalsIgnoreCase("Connector"))
									{
										connectorList.add(new ComponentObject(component, type));
										continue;
									}
								
								//*** for Nativemaps ***//
								if (type.equalsIgnoreCase("NativeMap"))
									{
										nativemapList.add(new ComponentObject(component, type));
										continue;
									}
								
								//*** for Relationships ***//
								if (type.equalsIgnoreCase("Relationship"))
									{
										relnList.add(new ComponentObject(component, type));
										continue;
									}
								
								//*** for Benchmarks ***//
								if (type.equalsIgnoreCase("Benchmark"))
									{
										benchmarkList.add(new ComponentObject(component, type));
										continue;
									}
								
								//*** for Schedules ***//
								if (type.equalsIgnoreCase("Schedule"))
									{
										scheduleList.add(new ComponentObject(component, type));
										continue;
									}
								
								//*** for SystemRelationshipDefault ***//
								if (type.equalsIgnoreCase("SystemRelationshipDefault"))
									{
										sysRelnDefaultList.add(new ComponentObject(component, type));
										continue;
									}
								
								otherList.add(new ComponentObject(component, type));
							}
					}
				
				// Fixed order of concatenation: business objects reach the archive before native
				// maps, relationships, connectors, templates and collaborations, and the remaining
				// types follow the relationship defaults.
				retval.addAll(boList);
				retval.addAll(nativemapList);
				retval.addAll(relnList);
				retval.addAll(connectorList);
				retval.addAll(templateList);
				retval.addAll(collabList);
				retval.addAll(dbconnList);
				retval.addAll(benchmarkList);
				retval.addAll(scheduleList);
				retval.addAll(sysRelnDefaultList);
				retval.addAll(otherList);
				
				return retval;
			}
		
		/**
		 * Exports the selected components into a temporary jar file and returns it.
		 */
		public File process()
			throws InterchangeExceptions
			{
				// Both start as null so the finally block and the code after it see the archive
				// state whether or not creation succeeded.
				java.io.File tempExportFile = null;
				ZipOutputStream zout = null;
				try
					{
						// The archive lives in the export work directory; a creation failure
						// records 2507 and throws ServiceFailedException before any stream is
						// opened.
						tempExportFile = createTempExport();
						zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tempExportFile)));
						
						//set up the dependency artifacts
						HashMap allExportableArtifacts = new HashMap();
						
						// Built once from the repository and used both for the dependency pass
						// here and for prerequisite lookups in deepExport.
						ComponentSet cs = ComponentSet.home.newRepositoryComponentSet();
						Artifacts artifacts = Artifacts.home.createArtifacts(cs);
						
						// First pass: only fills allExportableArtifacts, keyed by name plus type
						// so that a component reached twice is stored once.
						Iterator artIter = componentKeys.iterator();
						while (artIter.hasNext())
							{
								ComponentInfo theInfo = (ComponentInfo) artIter.next();
								String componentType = theInfo.getComponentType();
								try
									{
										// "*t" is the wildcard type: every available artifact goes
										// into the manifest, whatever else was requested.
										if (componentType.compareTo("*t") == 0)
											generateAllDependencyArtifacts(artifacts, allExportableArtifacts);
												//system configuration is excluded here
										else if (
											!(componentType.equals("ServerConfig"))
												&& !(componentType.equals("SystemRelationshipDefault"))
												&& !(componentType.equals("Schedule"))
												&& !(componentType.equals("SecurityConfig"))
												&& !(componentType.equals("RoleMembershipConfig")))
											if (getPrerequisiteComponents)
												generateDeepDependencyArtifacts(
													theInfo.getComponentName(),
													componentType,
													cs,
													artifacts,
													allExportableArtifacts);
											else
												generateDependencyArtifact(
													theInfo.getComponentName(),
													componentType,
													cs,
													artifacts,
													allExportableArtifacts);
									}
								catch (Exception e)
									{
										// A lookup failure is recorded against this component and
										// the loop goes on, so every failing component is reported
										// before the abort below.
										appendErrorToResponse(theInfo, e.getMessage());
									}
							}
						
						// Aborts before anything but the empty archive exists if the first pass
						// recorded any error other than 2510.
						assertNoExportErrors();
						
						//assert preconditional correctness
						assertExportPreconditions(allExportableArtifacts.values());
						
						//write manifest file containing dependency info
						writeDependencyArtifacts(allExportableArtifacts, zout);
						
						//export collection of artifacts info
						//key:componentName+componentTyp - >value is componentName
						HashMap theArtifacts = new HashMap();
						
						ReposBusObjSpecification busObjReposAPI = new ReposBusObjSpecification();
						ReposRelnDefinition relnReposAPI = new ReposRelnDefinition();
						// isOKToAddObj skips the ordered per-component pass once the wildcard has
						// exported everything; isObjAll stops the selective properties file from
						// being written a second time.
						boolean isObjAll = false;
						boolean isOKToAddObj = false;
						Iterator iit = componentKeys.iterator();
						while (iit.hasNext())
							{
								ComponentInfo theInfo = (ComponentInfo) iit.next();
								String componentType = theInfo.getComponentType();
								try
									{
										if (componentType.compareTo("*t") == 0)
											{
												// Writes every component type plus
												// ObjectProperties.xml in one call.
												exportall(zout);
												isOKToAddObj = true;
												isObjAll = true;
											}
										else if (getPrerequisiteComponents)
											{
												// Adds the component and all its available
												// prerequisites to theArtifacts; the HashMap removes
												// duplicates shared by several requested components.
												deepExport(theInfo.getComponentName(), componentType, cs, theArtifacts);
											}
										else
											{
												String key = theInfo.getComponentName() + componentType;
												theArtifacts.put(key, theInfo.getComponentName());
											}
									}
								catch (BusObjSpecDefinitionNotFoundException exObj)
									{
										// A missing business object definition is only logged,
										// never reported, so it does not trigger the later abort.
										CxContext.log.logMsg(exObj.toString());
									}
								catch (Exception e)
									{
										appendErrorToResponse(theInfo, e.getMessage());
									}
							}
						
						if (!isOKToAddObj)
							{
								String name = "";
								String type = "";
								// Sorting happens only after every request is resolved, so
								// prerequisites gathered from different requests are merged into
								// one ordered list.
								List theCompList = createOrderList(theArtifacts);
								Iterator iit2 = theCompList.iterator();
								while (iit2.hasNext())
									{
										ComponentObject cop = (ComponentObject) iit2.next();
										name = cop.name;
										type = cop.type;
										try
											{
												export(cop.name, cop.type, zout);
											}
										catch (BusObjSpecDefinitionNotFoundException exObj)
											{
												CxContext.log.logMsg(exObj.toString());
											}
										catch (Exception e)
											{
												// The failure is recorded with code 2837 and the
												// loop goes on; the assertNoExportErrors call below
												// then turns it into ServiceFailedException.
												appendErrorToResponseComp(cop, e.getMessage());
											}
										// Runs whether or not export succeeded, and compares types
										// by exact case, unlike the case-insensitive bucketing in
										// createOrderList.
										if (type.equals("BusinessObject"))
											busObjReposAPI.getBOProperties(objProperties, name);
										if (type.equals("Relationship"))
											relnReposAPI.getRelnProperties(objProperties, name);
									}
							}
						
						assertNoExportErrors();
						
						// Only the properties collected in the selective loop are written here;
						// the wildcard path already wrote the full ObjectProperties.xml.
						if (!isObjAll && objProperties.object.size() > 0)
							{
								exportSelObjProperties(zout);
							}
						
					}
				catch (ServiceFailedException serviceFailedException)
					{
						// Rethrown unchanged so the error code recorded by whoever threw it is
						// kept; any other exception is recorded below as 2506.
						throw serviceFailedException;
					}
				catch (Exception e)
					{
						report.setError(2506, e.getMessage());
						throw new ServiceFailedException();
					}
				finally
					{
						try
							{
								// The archive stream is closed on every path so the temporary jar
								// is complete before its File is returned.
								zout.close();
							}
						catch (Exception e)
							{
								trace(2, e.toString());
							}
					}
				
				java.io.File retVal = null;
				try
					{
						retVal = tempExportFile;
						zout.close();
					}
				catch (Exception e)
					{
						trace(2, e.toString());
					}
				return retVal;
			}
		
		/**
		 * Determine if we missed any artifacts in the export process.
		 */
		private void assertNoExportErrors()
			{
				// Every result counts, including ones added by the class-file fallbacks; only
				// entries coded 2510 pass, so a single 2837 from appendErrorToResponse aborts the
				// export with 2508.
				Iterator itr = report.getResults().iterator();
				while (itr.hasNext())
					{
						Artifact a = (Artifact) itr.next();
						//not succesful....someone else recorded this.
						if (a.getErrorCode() != 2510) //unavailable class files are tolerated
							{
								report.setError(2508);
								throw new ServiceFailedException();
							}
					}
			}
		
		/**
		 * Creates the temporary export file in the export work directory.
		 */
		private File createTempExport()
			{
				// The temporary archive goes in user.home plus CxConstant.EXPORT_WORK_DIRECTORY,
				// named "export_" plus a generated part plus ".jar"; an IOException, as when that
				// directory is absent, is recorded as 2507.
				String workDirectory =
					System.getProperty("user.home") + java.io.File.separator + CxConstant.EXPORT_WORK_DIRECTORY;
				File retVal = null;
				try
					{
						retVal = File.createTempFile("export_", ".jar", new java.io.File(workDirectory));
					}
				catch (IOException ioe)
					{
						report.setError(2507, ioe.getLocalizedMessage());
						throw new ServiceFailedException();
					}
				
				return retVal;
			}
		
		/**
		 * Runs the export access check and writes an audit record for the requested component,
		 * then fills theArtifacts with it and its prerequisites; nothing is written to the archive
		 * here.
		 */
		private void deepExport(
			String componentName,
			String componentTyp,
			ComponentSet allComps,
			HashMap theArtifacts)
			throws Exception
			{
				securityCheckForExport();
				logAudit("Export", componentName, componentTyp);
				ComponentInSetInfo theInfo = allComps.lookup(componentName, componentTyp);
				if (theInfo != null)
					{
						// Prerequisite names are joined as "A, B, " (with a trailing separator)
						// purely for the log message 2800.
						Set theSet = theInfo.getAllAvailablePrerequisites();
						StringBuffer sb = new StringBuffer();
						Iterator iit = theSet.iterator();
						while (iit.hasNext())
							{
								ComponentInSetInfo prerequisite = (ComponentInSetInfo) iit.next();
								sb.append(prerequisite.getComponentName()).append(", ");
							} //while
						CxContext.log.logMsg(CxContext.msgs.generateMsg(
							2800,
							2,
							componentName,
							componentTyp,
							sb.toString()));
						theArtifacts.put(componentName + componentTyp, componentName);
						iit = theSet.iterator();
						while (iit.hasNext())
							{
								ComponentInSetInfo comp = (ComponentInSetInfo) iit.next();
								theArtifacts.put(comp.getComponentName() + comp.getComponentType(), comp.getComponentName());
							} //while
					} //if
				else //not in the component set: only some types are still exported
					{
						// A component missing from the component set is still accepted for codes
						// 7, 9, 10, 11, 13, 24 and 25, the codes that export() sends to the DB
						// connection, benchmark, schedule, system relationship default, server,
						// security and role-membership writers.
						int type = mTypeDispenser.type2int(componentTyp);
						
						switch (type)
							{
								case 7 :
								case 9 :
								case 10 :
								case 11 :
								case 13 :
								case 24 :
								case 25 :
									{
										theArtifacts.put(componentName + componentTyp, componentName);
										break;
									}
								default :
									{
										CxExceptionObject msg = CxContext.msgs.generateMsg(2808, 6, componentName);
										throw new DeployHaltException(msg, 2813, null);
									}
							} //switch							
					} //else
			}
		
		private void assertExportPreconditions(Collection allExportableArtifacts)
			throws Exception
			{
				int failed = 0;
				Iterator artifactIterator = allExportableArtifacts.iterator();
				while (artifactIterator.hasNext())
					{
						Artifact depVersion = (Artifact) artifactIterator.next();
					}
				
				if (failed != 0)
					{
						report.setError(2508);
						throw new ServiceFailedException();
					}
			}
		
		/**
		 * Check whether or not the Artifact contains a Tool XML
		 * structure version that is supported in this repository.
		 */
		private boolean hasSupportedStructureVersion(Artifact artifact)
			throws CxVersionFormatException
			{
				// Only NativeMap and CollaborationTemplate artifacts carry a structure version
				// worth checking; every other type counts as supported.
				String type = artifact.getType();
				//check only specific artifact type
				if (!"NativeMap".equals(type) && !"CollaborationTemplate".equals(type))
					{
						return true;
					}
				else
					{
						// A malformed structure version string throws CxVersionFormatException to
						// the caller rather than returning false.
						String exportVersionStr = artifact.getStructureVersion();
						CxVersion version = new CxVersion(exportVersionStr);
						// Returns true when the supported version orders at or before the
						// artifact's version; an artifact at "4.2.0" compares equal and passes.
						if (SUPPORTED_STRUCTURE_VERSION.compareTo(version) <= 0)
							{
								return true;
							}
						else
							{
								return false;
							}
					}
			}
		
		/**
		 * Export a given component.
		 */
		private void export(String componentName, String componentTyp, ZipOutputStream zout)
			throws Exception
			{
				// Each case runs an access check, then writes an audit record, then calls the
				// writer, so a failed check stops the component before any audit or archive entry.
				int type = mTypeDispenser.type2int(componentTyp);
				switch (type)
					{
						case 0 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportBusinessObject(zout, componentName);
								break;
							}
						
						case 1 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportConnector(zout, componentName);
								break;
							}
						
						case 2 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportMap(zout, componentName);
								break;
							}
						
						case 5 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportRelationship(zout, componentName);
								break;
							}
						case 6 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportCollabObject(zout, componentName);
								break;
							}
						case 7 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportDBConnection(zout, componentName);
								break;
							}
						case 8 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportCollabTemplate(zout, componentName);
								break;
							}
						case 9 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportBenchmark(zout, componentName);
								break;
							}
						case 10 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								// Codes 10 and 11 ignore componentName: the writer exports the
								// single shared schedule file or relationship default file.
								exportAllSchedules(zout);
								break;
							}
						case 11 :
							{
								securityCheckForExport();
								logAudit("Export", componentName, componentTyp);
								exportSystemRelnDefault(zout);
								break;
							}
						case 13 :
							{
								// The three configuration codes (13, 24, 25) use the stricter
								// configuration check instead of the normal export check.
								securityCheckForExportingConfigs();
								logAudit("Export", componentName, componentTyp);
								exportServerConfig(zout);
								break;
							}
						case 24 :
							{
								securityCheckForExportingConfigs();
								logAudit("Export", componentName, componentTyp);
								exportSecurityConfig(zout);
								break;
							}
						case 25 :
							{
								securityCheckForExportingConfigs();
								logAudit("Export", componentName, componentTyp);
								exportRoleMembershipConfig(zout);
								break;
							}
						default :
							{
								// Types with no case here are traced at level 3 and skipped
								// without recording an error in the report.
								trace(3, "... ignored");
								break;
							}
					}
			}
		
		/**
		 * Writes every component type in a fixed order and finishes with the full
		 * ObjectProperties.xml; server, security and role-membership configurations are not part
		 * of this set.
		 */
		private void exportall(ZipOutputStream zout)
			throws Exception
			{
				/*
				 * Export all -routines
				 */
				exportAllBusinessObjects(zout);
				exportAllMaps(zout);
				exportAllConnectors(zout);
				exportAllCollabTemplates(zout);
				exportAllCollabObjects(zout);
				exportAllRelationships(zout);
				exportAllSchedules(zout);
				exportAllDBConnections(zout);
				exportAllBenchmarks(zout);
				exportSystemRelnDefault(zout);
				exportAllObjectsProperties(zout);
			}
		
		/**
		 * A template that reports itself as not exportable stops with RepositoryException 2504
		 * before any entry for it is written.
		 */
		private void exportCollabTemplate(ZipOutputStream zout, String componentName)
			throws Exception
			{
				securityCheckForExport();
				ReposCollaborationTemplate template = new ReposCollaborationTemplate();
				template = template.retrieve(componentName);
				if (!template.isExportable())
					throw new RepositoryException(
						CxContext.msgs.generateMsg(2504, 6));
				String collabXML = template.toXML();
				
				writezipentry(
					zout,
					"CollaborationTemplate/" + componentName + ".cwt",
					collabXML.getBytes("UTF8"));
				
				// Source files are found through the template's package name, so the package must
				// match the directory layout under UserCollaborations.
				exportTemplateFiles(zout, componentName, template.getPackageName());
			}
		
		/**
		 * Reads the source from
		 * user.home/collaborations/classes/UserCollaborations/<package>/<name>.java; a missing
		 * source file throws FileNotFoundException and fails the template.
		 */
		private void exportTemplateFiles(ZipOutputStream zout, String entryName, String packageName)
			throws Exception
			{
				securityCheckForExport();
				String userHome = System.getProperty("user.home");
				String postFix = "collaborations" + java.io.File.separator + "classes" + java.io.File.separator + "UserCollaborations";
				
				byte[] b;
				
				String fname = userHome + java.io.File.separator + postFix + java.io.File.separator + packageName + java.io.File.separator + entryName + ".java";
				b = readfile(fname);
				writezipentry(
					zout,
					"CollaborationTemplate/" + entryName + ".java",
					b);
				
				//class files are only exported on request
				if (alsoGetClassFiles == true)
					{
						// The class file path has no package segment, unlike the source path
						// above.
						fname = userHome + java.io.File.separator + postFix + java.io.File.separator + entryName + ".class";
						try
							{
								b = readfile(fname);
								writezipentry(
									zout,
									"CollaborationTemplate/" + entryName + ".class",
									b);
							}
						catch (FileNotFoundException ex)
							{
								// A missing class file does not fail the export: it is recorded
								// with code 2510, the one code assertNoExportErrors tolerates.
								String resource = "Collaboration Template Implementation Class File";
								String compName = entryName + ".class";
								CxExceptionObject msgObj =
									CxContext.msgs.generateMsg(
										2510,
										6,
										resource,
										compName);
								String message = msgObj.getMsg();
								Artifact a = new Artifact(compName, resource);
								a.setErrorMessage(message);
								a.setErrorCode(2510);
								report.addResultMessage(a);
							}
					}
				
				exportMessageFiles(
					entryName,
					"CollaborationTemplate",
					zout,
					new java.io.File(userHome, CxConstant.COLLAB_T_MSGS_DIRECTORY));
			}
		
		/**
		 * Export the message files associated with this artifact.
		 */
		private void exportMessageFiles(
			String componentName,
			String directory,
			ZipOutputStream zout,
			java.io.File msgDir)
			{
				// MessageFileFilter chooses the files belonging to this component; File.list
				// returns null when msgDir is missing or is not a directory, which becomes an
				// IllegalStateException.
				String[] msgFiles = msgDir.list(new MessageFileFilter(componentName));
				if (msgFiles == null)
					throw new IllegalStateException("Missing message directory: " + msgDir.getPath());
				for (int i = 0; i < msgFiles.length; i++)
					{
						String msgFile = msgFiles[i];
						java.io.File vfile = new java.io.File(msgDir, msgFile);
						try
							{
								// Each message file is stored under the component's archive
								// folder; a read or write failure is only logged, so one bad file
								// does not stop the rest.
								byte[] b = readfile(vfile.getAbsolutePath());
								writezipentry(zout, directory + "/" + msgFile, b);
							}
						catch (Exception e)
							{
								CxContext.log.logMsg(e.toString());
							}
					}
			}
		
		/**
		 * Exports all Collaboration templates.
		 */
		private void exportAllCollabTemplates(ZipOutputStream zout)
			throws Exception
			{
				// Templates are first gathered into a list so exportability can be checked for all
				// of them before any entry is written.
				securityCheckForExport();
				ReposCollaborationTemplate template = new ReposCollaborationTemplate();
				Enumeration enumer = template.retrieve();
				ReposCollaborationTemplate temp;
				List list = new ArrayList();
				while (enumer.hasMoreElements())
					{
						temp = (ReposCollaborationTemplate) enumer.nextElement();
						list.add(temp);
					}
				int i;
				String negativeList = "";
				for (i = 0; i < list.size(); i++)
					{
						temp = (ReposCollaborationTemplate) list.get(i);
						if (temp != null && !temp.isExportable())
							{
								// Collects every non-exportable template name as "A, B", so
								// message 2505 lists all of them at once and no template entry
								// gets written.
								if (negativeList.length() >= 1)
									negativeList = negativeList + ", ";
								negativeList = negativeList + temp.getEntityName();
							}
					}
				if (negativeList.trim().length() >= 1)
					throw new RepositoryException(
						CxContext.msgs.generateMsg(2505, 6, negativeList));
				for (i = 0; i < list.size(); i++)
					{
						String componentName;
						String collabXML;
						temp = (ReposCollaborationTemplate) list.get(i);
						componentName = temp.getEntityName();
						// The full export writes template XML through getXMLTemplate(false), while
						// the single-template path uses toXML.
						collabXML = temp.getXMLTemplate(false);
						logAudit("Export", componentName, "CollaborationTemplate");
						writezipentry(
							zout,
							"CollaborationTemplate/" + componentName + ".cwt",
							collabXML.getBytes("UTF8"));
						exportTemplateFiles(zout, componentName, temp.getPackageName());
					}
				
			}
		
		private void exportCollabObject(ZipOutputStream zout, String componentName)
			throws Exception
			{
				// Stores the collaboration's XML under Collaboration/<name>.xml; retrieval or
				// serialization failures propagate to the caller.
				securityCheckForExport();
				ReposCollaboration collaboration = new ReposCollaboration();
				collaboration = collaboration.retrieve(componentName);
				String collabXML = collaboration.toXml();
				writezipentry(zout, "Collaboration/" + componentName + ".xml", collabXML.getBytes("UTF8"));
			}
		
		private void exportAllCollabObjects(ZipOutputStream zout)
			throws Exception
			{
				// Each collaboration is serialized and written in enumeration order; the first
				// failure stops the rest and propagates to process.
				securityCheckForExport();
				ReposCollaboration collaboration = new ReposCollaboration();
				Enumeration enumer = collaboration.retrieve();
				while (enumer.hasMoreElements())
					{
						String componentName;
						String collabXML;
						collaboration = (ReposCollaboration) enumer.nextElement();
						componentName = collaboration.getEntityName();
						collabXML = collaboration.toXml();
						logAudit("Export", componentName, "Collaboration");
						writezipentry(
							zout,
							"Collaboration/" + componentName + ".xml",
							collabXML.getBytes("UTF8"));
					}
				
			}
		
		/**
		 * All schedules share one root entry, Schedule.xml; when none exist nothing is written,
		 * and no audit record is made.
		 */
		private void exportAllSchedules(ZipOutputStream zout)
			throws Exception
			{
				String scheduleXML = null;
				
				securityCheckForExport();
				ReposScheduleEntry schedule = new ReposScheduleEntry();
				if (schedule.doSchedulesExist())
					{
						logAudit("Export", "Schedule", "Schedule");
						scheduleXML = schedule.toXml();
						writezipentry(zout, "Schedule.xml", scheduleXML.getBytes("UTF8"));
					}
			}
		
		private void exportConnector(ZipOutputStream zout, String componentName)
			throws Exception
			{
				// Stores the connector's XML under Connector/<name>.xml; no companion files are
				// exported for connectors.
				securityCheckForExport();
				ReposConnector connector = new ReposConnector();
				connector = connector.retrieve(componentName);
				String connectorXML = connector.toXML();
				writezipentry(zout, "Connector/" + componentName + ".xml", connectorXML.getBytes("UTF8"));
			}
		
		private void exportAllConnectors(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				ReposConnector connector = new ReposConnector();
				Enumeration enumer = connector.retrieve();
				while (enumer.hasMoreElements())
					{
						connector = (ReposConnector) enumer.nextElement();
						String componentName = connector.getEntityName();
						String connectorXML = connector.toXML();
						logAudit("Export", componentName, "Connector");
						writezipentry(
							zout,
							"Connector/" + componentName + ".xml",
							connectorXML.getBytes("UTF8"));
					}
				
			}
		
		/**
		 * Has no access check of its own; export() runs securityCheckForExport before calling it.
		 */
		private void exportBusinessObject(ZipOutputStream zout, String componentName)
			throws Exception
			{
				//write the business object zip entry
				StringWriter sw = new StringWriter();
				// The schema writer renders the named business object into sw; a missing
				// definition can surface as BusObjSpecDefinitionNotFoundException, which process
				// only logs.
				bsx.write(componentName, sw, true, true);
				sw.close();
				String busObjXML = sw.toString();
				
				writezipentry(
					zout,
					"BusinessObject/" + componentName + ".xsd",
					busObjXML.getBytes("UTF8"));
				
			}
		
		private void exportAllBusinessObjects(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				//write the business object zip entry
				ReposBusObjSpecification theBusObjIntegrator = new ReposBusObjSpecification();
				// Returns business object names mapped to ready XSD text; Hashtable key order
				// decides the entry order.
				Hashtable ht = theBusObjIntegrator.getAllBusinessObjectSchemas(false);
				Enumeration enumer = ht.keys();
				while (enumer.hasMoreElements())
					{
						String busObjName = (String) enumer.nextElement();
						logAudit("Export", busObjName, "BusinessObject");
						
						try
							{
								String busObjXML = (String) ht.get(busObjName);
								writezipentry(
									zout,
									"BusinessObject/" + busObjName + ".xsd",
									busObjXML.getBytes("UTF8"));
							}
						catch (Exception e)
							{
								throw e;
							}
					}
			}
		
		/**
		 * Loads properties for every business object and relationship into the shared
		 * objProperties, then serializes the whole set as ObjectProperties.xml.
		 */
		private void exportAllObjectsProperties(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				ReposBusObjSpecification theBOIntegrator = new ReposBusObjSpecification();
				theBOIntegrator.getAllBOsProperties(objProperties);
				
				// get the reln properties
				ReposRelnDefinition theRelnIntegrator = new ReposRelnDefinition();
				theRelnIntegrator.getAllRelnsProperties(objProperties);
				
				XmlSerializer ot = new XmlSerializer();
				StringWriter sw = new StringWriter(2048);
				ot.serialize(objProperties, sw);
				String properties = sw.toString();
				logAudit("Export", "ObjectProperties", "ObjectProperties");
				writezipentry(
					zout,
					"ObjectProperties.xml",
				properties
						.getBytes("UTF8"));
			}
		
		/**
		 * Serializes only what the selective loop in process collected; unlike the full variant it
		 * writes no audit record.
		 */
		private void exportSelObjProperties(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				XmlSerializer ot = new XmlSerializer();
				StringWriter sw = new StringWriter(2048);
				ot.serialize(objProperties, sw);
				String properties = sw.toString();
				writezipentry(
					zout,
					"ObjectProperties.xml",
				properties
						.getBytes("UTF8"));
			}
		
		private void exportMap(ZipOutputStream zout, String componentName)
			throws Exception
			{
				securityCheckForExport();
				ReposNativeMapDefinition map = new ReposNativeMapDefinition();
				map = map.retrieve(componentName);
				String mapXML = map.toXml();
				writezipentry(zout, "NativeMap/" + componentName + ".xml", mapXML.getBytes("UTF8"));
				// Map source, optional class file and message files follow the XML entry under the
				// same NativeMap folder.
				exportMapfiles(zout, componentName);
			}
		
		private void exportAllMaps(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				ReposNativeMapDefinition map = new ReposNativeMapDefinition();
				// Uses retrieveAll, while most other types enumerate through retrieve(); each
				// map's XML is followed by its files.
				Enumeration enumer = map.retrieveAll();
				while (enumer.hasMoreElements())
					{
						map = (ReposNativeMapDefinition) enumer.nextElement();
						String componentName = map.getEntityName();
						logAudit("Export", componentName, "NativeMap");
						String mapXML = map.toXml();
						writezipentry(
							zout,
							"NativeMap/" + componentName + ".xml",
							mapXML.getBytes("UTF8"));
						exportMapfiles(zout, componentName);
					}
			}
		
		private void exportMapfiles(ZipOutputStream zout, String componentName)
			throws Exception
			{
				securityCheckForExport();
				String userHome = System.getProperty("user.home");
				// Sources come from user.home/DLMs/classes/NativeMaps/<name>.java; unlike
				// templates there is no package segment.
				String postFix = "DLMs" + java.io.File.separator + "classes" + java.io.File.separator + "NativeMaps";
				
				byte[] b;
				
				String fname = userHome + java.io.File.separator + postFix + java.io.File.separator + componentName + ".java";
				// A missing map source throws FileNotFoundException and fails the map; only the
				// class file below has a fallback.
				b = readfile(fname);
				writezipentry(zout, "NativeMap/" + componentName + ".java", b);
				
				//class files are only exported on request
				if (alsoGetClassFiles == true)
					{
						fname = userHome + java.io.File.separator + postFix + java.io.File.separator + componentName + ".class";
						try
							{
								b = readfile(fname);
								writezipentry(zout, "NativeMap/" + componentName + ".class", b);
							}
						catch (FileNotFoundException fnfe)
							{
								// Same fallback as for templates: a missing class file becomes a
								// 2510 result that assertNoExportErrors lets through.
								String resource = "Map Implementation Class File";
								String compName = componentName + ".class";
								CxExceptionObject msgObj =
									CxContext.msgs.generateMsg(
										2510,
										6,
										resource,
										compName);
								String message = msgObj.getMsg();
								Artifact a = new Artifact(compName, resource);
								a.setErrorMessage(message);
								a.setErrorCode(2510);
								report.addResultMessage(a);
							}
					}
				
				exportMessageFiles(
					componentName,
					"NativeMap",
					zout,
					new java.io.File(userHome, CxConstant.DLM_MSGS_DIRECTORY));
			}
		
		private void exportRelationship(ZipOutputStream zout, String componentName)
			throws Exception
			{
				securityCheckForExport();
				ReposRelnDefinition reln = new ReposRelnDefinition();
				reln = reln.retrieve(componentName);
				String relnXML = reln.toXml();
				writezipentry(
					zout,
					"Relationship/" + componentName + ".xml",
					relnXML.getBytes("UTF8"));
			}
		
		private void exportSystemRelnDefault(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				// The default is exported only when isGlobalDefaultExists reports one, as the root
				// entry SystemRelationshipDefault.xml.
				RelnDefinitionGlobalDefaults relnGblDefaults = new RelnDefinitionGlobalDefaults(false);
				if (relnGblDefaults.isGlobalDefaultExists())
					{
						String relnGlobalDefaultXML = relnGblDefaults.toXml();
						logAudit("Export", "SystemRelationshipDefault", "SystemRelationshipDefault");
						writezipentry(
							zout,
							"SystemRelationshipDefault.xml",
						relnGlobalDefaultXML.getBytes("UTF8"));
					} //if
			}
		
		private void exportAllRelationships(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				ReposRelnDefinition reln = new ReposRelnDefinition();
				Enumeration enumer = reln.retrieve();
				while (enumer.hasMoreElements())
					{
						reln = (ReposRelnDefinition) enumer.nextElement();
						String componentName = reln.getEntityName();
						// The global defaults entity is skipped here; exportall writes it
						// separately through exportSystemRelnDefault.
						if (!componentName.equals("System Global Defaults")) //exclude system relationship global defaults
							{
								String relnXML = reln.toXml();
								logAudit("Export", componentName, "Relationship");
								writezipentry(
									zout,
									"Relationship/" + componentName + ".xml",
									relnXML.getBytes("UTF8"));
							}
					}
			}
		
		private void exportDBConnection(ZipOutputStream zout, String componentName)
			throws Exception
			{
				securityCheckForExport();
				// The pool manager is a shared instance; queryDBConnection returns the
				// connection's XML, which is stored as bytes under DBConnection/<name>.xml.
				ReposDBConnectionPoolManager dbConnManager = ReposDBConnectionPoolManager.getInstance();
				String dbConnObjectXML = dbConnManager.queryDBConnection(componentName);
				writezipentry(
					zout,
					"DBConnection" + "/" + componentName + ".xml",
					dbConnObjectXML.getBytes("UTF8"));
			}
		
		private void exportAllDBConnections(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				ReposDBConnectionPoolManager dbConnManager = ReposDBConnectionPoolManager.getInstance();
				// Connections are written in the collection's iteration order, each with its own
				// audit record.
				Collection theCollection = dbConnManager.findAllDBConnectionNames();
				Iterator iit2 = theCollection.iterator();
				while (iit2.hasNext())
					{
						String dbconnName = (String) iit2.next();
						String dbConnObjectXML = dbConnManager.queryDBConnection(dbconnName);
						logAudit("Export", dbconnName, "DBConnection");
						writezipentry(
							zout,
							"DBConnection" + "/" + dbconnName + ".xml",
							dbConnObjectXML.getBytes("UTF8"));
					}
				
			}
		
		/**
		 * Writes one entry into the export archive.
		 */
		private void writezipentry(ZipOutputStream zout, String entryname, byte[] fileData)
			throws Exception
			{
				// The trace copy is made before the archive entry, so it exists even when the zip
				// write then fails; ZipOutputStream throws ZipException for an entry name already
				// written.
				traceEntry(entryname, fileData);
				zout.putNextEntry(new ZipEntry(entryname));
				zout.write(fileData, 0, fileData.length);
				zout.closeEntry();
			}
			
		/**
		 * Writes a copy of the entry into the trace directory when tracing is enabled at level 3.
		 * IO problems are only traced.
		 */
		private void traceEntry(String entryname, byte[] fileData)
			{
				if (!isTraceEnabled(3))
					return;
				File traceDirectory = getTraceDirectory();
				if (traceDirectory == null)
					return;
					
				// Only the first '/' splits folder from file: "NativeMap/Foo.java" goes to folder
				// NativeMap as Foo.java, while "Schedule.xml" (index -1) stays in the trace root.
				int index = entryname.indexOf('/');
				String filename = entryname;
				if (index > 0)
					{
						String parent = entryname.substring(0, index);
						traceDirectory = new File(traceDirectory, parent);
						filename = entryname.substring(index + 1);
					}
				
				if (!traceDirectory.exists())
					{
						boolean created = false;
						try
							{
								// A SecurityException from mkdirs is treated like a false return:
								// the copy is skipped with a trace message.
								created = traceDirectory.mkdirs();
							}
						catch (SecurityException e)
							{
							}
						if (!created)
							{
								trace("unable to create trace directory '" + traceDirectory.getAbsolutePath() + "'");
								return;
							}
					}
				
				File file = new File(traceDirectory, filename);
				// A copy from an earlier run is deleted first, so the trace file always matches
				// the latest entry.
				if (file.exists())
					file.delete();
				
				try
					{
						FileOutputStream fout = new FileOutputStream(file);
						fout.write(fileData);
						fout.flush();
						fout.close();
					}
				catch (IOException e)
					{
						trace("unable to write trace file '" + file.getAbsolutePath() + "'");
					} //catch
			}
		
		/**
		 * Reads the whole file into a byte array.
		 */
		private byte[] readfile(String fileName)
			throws IOException
			{
				// Reads the whole file into memory in 1024-byte chunks; FileNotFoundException from
				// opening the file reaches callers, which use it to spot missing class files.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				FileInputStream fis = new FileInputStream(fileName);
				byte[] iobuf = new byte[1024];
				int COPY_BUFFER_SIZE = 1024;
				int len = 0;
				while ((len = fis.read(iobuf, 0, COPY_BUFFER_SIZE)) != -1)
					{
						baos.write(iobuf, 0, len);
					}
				fis.close();
				return baos.toByteArray();
			}
		
		private void appendErrorToResponse(ComponentInfo compInfo, String msg)
			{
				// Code 2837 marks the component as failed; since it is not 2510, the next
				// assertNoExportErrors call aborts the export.
				Artifact theResponse = new Artifact(compInfo, false);
				theResponse.setErrorCode(2837);
				report.addMessage(theResponse, 2837, 6, msg);
			}
		
		private void appendErrorToResponseComp(ComponentObject compObj, String msg)
			{
				// Same recording as appendErrorToResponse, but the Artifact is built from the name
				// and type of an ordered entry rather than a ComponentInfo.
				Artifact theResponse = new Artifact(compObj.name, compObj.type);
				theResponse.setErrorCode(2837);
				report.addMessage(theResponse, 2837, 6, msg);
			}
		
		private void exportServerConfig(ZipOutputStream zout)
			throws Exception
			{
				// When CxContext.config is null, or toXml throws (traced at level 5), no entry is
				// written and no error is reported.
				CxConfig config = null;
				String cwConfig = null;
				try
					{
						config = CxContext.config;
						if (config != null)
							{
								cwConfig = config.toXml();
							}
					}
				catch (Exception e)
					{
						trace(5, e.toString());
					}
				
				if (cwConfig != null)
					{
						writezipentry(
							zout,
							"ServerConfig/ServerConfig.xml",
						cwConfig.getBytes("UTF8"));
					}
			}
		
		private void exportSecurityConfig(ZipOutputStream zout)
			throws Exception
			{
				// Has no access check of its own; export() runs securityCheckForExportingConfigs
				// first, and failures from the admin service propagate.
				String authConfig = CxContext.getAdminService().generateSecurityXML();
				writezipentry(
					zout,
					"SecurityConfig/Security.xml",
				authConfig.getBytes("UTF8"));
			}
		
		private void exportRoleMembershipConfig(ZipOutputStream zout)
			throws Exception
			{
				// Same pattern as the security configuration: generated XML stored as one fixed
				// entry, RoleMembershipConfig/RoleMembership.xml.
				String roleMembershipConfig = CxContext.getAdminService().generateRoleMembershipXML();
				writezipentry(
					zout,
					"RoleMembershipConfig/RoleMembership.xml",
				roleMembershipConfig.getBytes("UTF8"));
			}
		
		private void exportAllBenchmarks(ZipOutputStream zout)
			throws Exception
			{
				securityCheckForExport();
				ReposBenchMark benchmark = new ReposBenchMark();
				Enumeration enumer = benchmark.retrieveAll();
				while (enumer.hasMoreElements())
					{
						benchmark = (ReposBenchMark) enumer.nextElement();
						String componentName = benchmark.getEntityName();
						String benchmarkXML = null;
						try
							{
								// A serialization failure is printed, traced at level 5 and
								// rethrown, so the benchmarks still to come are not exported.
								benchmarkXML = benchmark.toXml();
							}
						catch (Exception e)
							{
								e.printStackTrace();
								trace(5, e.toString());
								throw e;
							}
						logAudit("Export", componentName, "Benchmark");
						writezipentry(
							zout,
							"Benchmark/" + componentName + ".xml",
							benchmarkXML.getBytes("UTF8"));
					}
			}
		
		private void exportBenchmark(ZipOutputStream zout, String componentName)
			throws Exception
			{
				securityCheckForExport();
				ReposBenchMark benchmark = new ReposBenchMark();
				// Single-benchmark variant; its output matches the full variant's entry path
				// Benchmark/<name>.xml.
				benchmark = benchmark.retrieve(componentName);
				String benchmarkXML = null;
				try
					{
						benchmarkXML = benchmark.toXml();
					}
				catch (Exception e)
					{
						e.printStackTrace();
						trace(5, e.toString());
						throw e;
					}
				writezipentry(
					zout,
					"Benchmark/" + componentName + ".xml",
					benchmarkXML.getBytes("UTF8"));
			}
		
		private void generateDependencyArtifact(
			String componentName,
			String componentType,
			ComponentSet allComps,
			Artifacts artifacts,
			HashMap allExportableArtifacts)
			throws Exception
			{
				// Uses lookupAvailable, so only an available component yields a manifest entry;
				// otherwise DeployHaltException with 2808 and 2813 goes back to process as a
				// recorded error.
				ComponentInSetInfo compInfo = allComps.lookupAvailable(componentName, componentType);
				if (compInfo != null)
					{
						Artifact one = artifacts.getArtifact(compInfo);
						allExportableArtifacts.put(componentName + componentType, one);
					} //if
				else
					{
						CxExceptionObject msg = CxContext.msgs.generateMsg(2808, 6, componentName);
						throw new DeployHaltException(msg, 2813, null);
					}
			}
		
		private void generateDeepDependencyArtifacts(
			String componentName,
			String componentType,
			ComponentSet allComps,
			Artifacts artifacts,
			HashMap allExportableArtifacts)
			throws Exception
			{
				// Uses lookup rather than lookupAvailable, but the prerequisites are passed
				// through getAvailableArtifacts before they join the manifest.
				ComponentInSetInfo compInfo = allComps.lookup(componentName, componentType);
				if (compInfo != null)
					{
						Artifact one = artifacts.getArtifact(compInfo);
						allExportableArtifacts.put(componentName + componentType, one);
						//get the other dependant artifacts.
						Set dependants = artifacts.getAvailableArtifacts(compInfo.getAllPrerequisites());
						Iterator itr = dependants.iterator();
						while (itr.hasNext())
							{
								Artifact dependant = (Artifact) itr.next();
								// A prerequisite shared by several requested components maps to
								// the same name-plus-type key, so it appears once in the manifest.
								allExportableArtifacts.put(
									dependant.getComponentName() + dependant.getComponentType(),
									dependant);
							}
					} //if
				else
					{
						CxExceptionObject msg = CxContext.msgs.generateMsg(2808, 6, componentName);
						throw new DeployHaltException(msg, 2813, null);
					}
			}
		
		private void generateAllDependencyArtifacts(Artifacts artifacts, HashMap allExportableArtifacts)
			throws Exception
			{
				//handle the wildcard case.
				Set allStuff = artifacts.getAvailableArtifacts();
				if (allStuff != null && allStuff.size() > 0)
					{
						Iterator itr = allStuff.iterator();
						while (itr.hasNext())
							{
								Artifact one = (Artifact) itr.next();
								allExportableArtifacts.put(one.getComponentName() + one.getComponentType(), one);
							} //while
					}
			}
		
		/**
		 * @param allExportableArtifacts the artifacts keyed by component name and type
		 */
		private void writeDependencyArtifacts(HashMap allExportableArtifacts, ZipOutputStream zout)
			throws Exception
			{
				// Each collected Artifact adds one XML artifact to the summary, in HashMap value
				// order.
				RepositorySummary summary = new RepositorySummary();
				Iterator itr = allExportableArtifacts.values().iterator();
				while (itr.hasNext())
					{
						Artifact one = (Artifact) itr.next();
						summary.addArtifact(one.toXmlArtifact());
					}
				
				XmlSerializer ot = new XmlSerializer();
				StringWriter sw = new StringWriter();
				ot.serialize(summary, sw);
				writezipentry(zout, "META-INF/ReposDependency.xml", sw.toString().getBytes("UTF8"));
			}
		
    /**
     * This security method checks whether or not the current user
     * has the necessary access rights to perform the exporting of components.
     * If the user does not have access rights, this method throws
     * a CwSecurityException.
     * @exception CwSecurityException
     */
    public void securityCheckForExport()
    throws CwSecurityException
	{
		String userName = "";
		CwAuthService authService = CxContext.getAuthService();
		Engine engine = EngineGlobals.getEngine();

		if (mySessionContext != null)
			userName = mySessionContext.getUserName();

		// Any CwSecurityException from checkAccess propagates to the caller; this check differs
		// from the configuration check only in the last argument, 11 against 12.
		authService.checkAccess(mySessionContext, 1, engine.getServerName(),
			11);
	}
	
    /**
     * This security method checks whether or not the current user
     * has the necessary access rights to perform the exporting of security
     * and/or role membership configurations.
     * If the user does not have access rights, this method throws
     * a CwSecurityException.
     * @exception CwSecurityException
     */
    public void securityCheckForExportingConfigs()
    throws CwSecurityException
	{
		String userName = "";
		CwAuthService authService = CxContext.getAuthService();
		Engine engine = EngineGlobals.getEngine();
		
		if (mySessionContext != null)
			userName = mySessionContext.getUserName();
			
		// Same call as securityCheckForExport but with 12 as the last argument; used only for
		// server, security and role-membership configuration codes.
		authService.checkAccess(mySessionContext, 1, engine.getServerName(),
			12);
	}
	
    /**
     * Logs an audit message with the user, the action, the name and
     * the type of the component.
     *
     * @param actionstr the specific component action being performed
     * @param name the name of the component object
     * @param type the type of the component object
     */
    private void logAudit(String actionstr, String name, String type)
	{
		// Stays "unknown" when there is no session or getUserName throws, so auditing never stops
		// an export.
		String userName = "unknown";
		try
			{
				if (mySessionContext != null)
					userName = mySessionContext.getUserName();
			}
		catch (Exception exobj)
			{
			}
			
		// Message 81106 receives exactly four values in fixed order: user, action, component name,
		// component type.
		Vector props = new Vector(4);
		props.add(userName);
		props.add(actionstr);
		props.add(name);
		props.add(type);
		
		CxExceptionObject logmsg =
			CxContext.msgs.generateMsg(
				81106,
				2,
				props);
				
		IdlSecurityAdminService.logMsg(userName, logmsg);
		
	}
		
}
