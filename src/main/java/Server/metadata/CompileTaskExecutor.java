/*
 * Compiles native maps and collaboration templates named in an XML request and records each
 * outcome in a progress record. Every requested artifact is first checked for compile access, and
 * a denied check stops the run with a security error in the report. The first artifact element
 * decides whether one category, both categories or only the listed objects are compiled. Problem
 * lines from each compile become Artifacts in the report's result list, graded by server mode and
 * the ignorewarnings flag. Whether entered through run or callback, the compile right is always
 * released at the end.
 */
package Server.metadata;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.CwSecurityException;
import PrineVel.Exceptions.DeployHaltException;
import PrineVel.Exceptions.InterchangeExceptions;
import PrineVel.Exceptions.RepositoryException;
import PrineVel.ThreadingServices.ThreadCallback;
import PrineVel.metadata.CompileException;
import PrineVel.metadata.model.Artifact;

import Server.RepositoryServices.ReposCollaborationTemplate;
import Server.RepositoryServices.ReposNativeMapDefinition;
import Server.SecurityServices.CwAuthService;
import Server.SecurityServices.CwSessionContext;
import Server.metadata.progress.MMSManager;
import Server.metadata.progress.ProgressInfoRecord;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The constructor must run before run or callback, because it attaches the report whose results
 * list every compile step appends to.
 */
public class CompileTaskExecutor implements Runnable, ThreadCallback {
  public static final String COPYRIGHT =
    "(C) Copyright IBM Corporation 2004.";

  private Node requestBodyNode;
  private DeployHaltException deployex;
  private boolean isProductionMode;
  private boolean ignoreWarnings;
  /**
   * The list returned by the report's getResults, so appends here are what the report holds as
   * results.
   */
  private List listOfArtifacts;
  private ProgressInfoRecord record;
  
  private CwSessionContext sessionContext;

  /**
   * A new CompileRunReport is set on the record here, so a record passed to two executors keeps
   * only the report of the later one.
   */
  public CompileTaskExecutor(Node req, ProgressInfoRecord rec, CwSessionContext sessionContext) {
    requestBodyNode = req;
    record = rec;
    this.sessionContext  = sessionContext;
    CompileRunReport report = new CompileRunReport();
    record.setReport(report);
    listOfArtifacts = report.getResults();
  }



  /**
   * Same path as callback, so the executor can run on a plain Thread or through the threading
   * callback.
   */
  public void run() {
    try {
      runTask();
    }
    finally {
      // The finally releases the compile right even when runTask returns early after a security
      // failure or throws.
      releaseCompileRight();
    }
  }

  public void callback() {
    try {
      runTask();  
    } finally {
      releaseCompileRight();
    }
  }
  /**
   * Adds its own progress item, which is one of the two extra items counted in every setTotalItem
   * call.
   */
  private void releaseCompileRight() {
    //release compile right
    record.beginNextItem("ReleaseCompileRight", "Release compilation right");
    MMSManager.getManager().endCompile();
    record.finishCurItem();
    // Status 2 is set on every exit, whether compilation succeeded, failed or was denied.
    record.setStatus(2);
  }


  /**
   * Order matters: every artifact is access-checked before any compile starts, so one denied
   * artifact stops the whole request.
   */
  private void runTask() {

    // Stays empty in the security message when there is no session context or its lookup throws.
    String userName = "";

    //--------------------------------------------------------------------------------
    // Security -- start of block
    //--------------------------------------------------------------------------------
    try {

      //get interface to Auth service
      CwAuthService auth = CxContext.getAuthService();

      //get the first artifact element of the request
      Element element = (Element) requestBodyNode;
    
      // The request body node is cast to Element, so a node that is not an element throws
      // ClassCastException here, before any check.
      NodeList artifactrequests = element.getElementsByTagName("artifact");

      if(sessionContext != null) {
         userName = sessionContext.getUserName();
      } 

      for (int i = 0; i < artifactrequests.getLength(); i++) {
        Node artifactrequest = artifactrequests.item(i);

        // A missing name or type attribute gives a NullPointerException, which the
        // CwSecurityException handler does not catch.
        String artifactname = artifactrequest.getAttributes().getNamedItem("name").getNodeValue();
        String artifacttype = artifactrequest.getAttributes().getNamedItem("type").getNodeValue();


         //check deploy permission
        if (artifactname.equals("*n")) {
          if ( artifacttype.compareToIgnoreCase("CollaborationTemplate")== 0 ) {
             artifactname = "All CollaborationTemplats";
          } else {
             artifactname = "All Maps";
          }

        }

        // Each element is checked separately; the first failing one throws CwSecurityException and
        // skips the rest.
        auth.checkAccess(sessionContext, 1, artifactname, 15, true, artifacttype);
      }

    } catch (CwSecurityException e) {

      // The raw exception text goes to the log, while the user sees the localized message 81019
      // built next.
      CxContext.log.logMsg( e.getMessage());

      //generate localized security error message for user
      String msgString = CxContext.msgs.generateMsg(81019, 6,
               userName,
               "Compile",
               "Server",
               EngineGlobals.getEngine().getServerName()).getMsg();

      ((CompileRunReport) record.getReport()).setSecurityError(
          EngineGlobals.getEngine().getServerName(),
          "Server", "4.3.0.5",
          81019,
          msgString);

      //return access denied message
      return;
    }
    //--------------------------------------------------------------------------------
    // Security -- end of block
    //--------------------------------------------------------------------------------

    record.setCurItemInfo("ParseRequest", "Parse compilation request");

    // Must run before compiling, since parseCompileOutput and setSyncCompiled read
    // isProductionMode.
    getServerMode();

    Element element = (Element) requestBodyNode;

    //get ignorewarning from compile request
    if (element.getElementsByTagName("ignorewarnings").getLength() > 0) {
      // Only the presence of an ignorewarnings element counts; its content is never read.
      ignoreWarnings = true;
    }

    NodeList nl = element.getElementsByTagName("artifact");
    // Only the first artifact element picks the mode; if its name is "*n" with a matching type,
    // the other elements are ignored.
    Node artifactrequest = nl.item(0);

    String artifactname = artifactrequest.getAttributes().getNamedItem("name").getNodeValue();
    String artifacttype = artifactrequest.getAttributes().getNamedItem("type").getNodeValue();

    processCompile(nl, artifactname, artifacttype);
    
    
    record.beginNextItem("ProcessResult", "Process compliation results");
    // A DeployHaltException with code 3002 is built whenever any artifact was recorded, including
    // success artifacts.
    if (listOfArtifacts.size() > 0) {
      //generate deploy execution report
      deployex = new DeployHaltException(0, listOfArtifacts);

      deployex.setErrorCode(3002);
    }
    record.finishCurItem();
  }

  /**
   * Any exception while reading the mode, such as a null mode string, leaves isProductionMode
   * false, that is development grading.
   */
  private void getServerMode() {
    try {
      if (EngineGlobals.getEngine().getServerMode().indexOf("Production") != -1)
        isProductionMode = true;
    } catch (Exception ex) {

    }
  }

  /**
   * Returns a success artifact (code 5061) when compile output is empty, a problem artifact when
   * some line matches, or null when output exists but no line matches.
   */
  private Artifact compileMap(ReposNativeMapDefinition nmd, String mapName) throws InterchangeExceptions {
  

    Artifact artifact = null;


    Enumeration errorOutput = nmd.compile();

    if (errorOutput.hasMoreElements() == true) {
      artifact = parseCompileOutputForMap(errorOutput, nmd, mapName);

    } else {
      artifact =
        new Artifact( mapName, "NativeMap",
        "*v", "*v",
        5061, "CompileSuccess");
    }
    // The map is loaded into the engine only after a successful compile and an access check with
    // codes 6 and 5; an InterchangeExceptions there is logged, and the artifact is still returned.
    if (nmd.getCompileSucceeded()) {
      try {
        CxContext.getAuthService().checkAccess(sessionContext, 6, mapName, 5);
        //load map into engine
        EngineGlobals.getEngine().loadMap(mapName, nmd.getVersion());

      } catch (InterchangeExceptions iee1) {
        CxContext.log.logMsg(iee1.getExceptionObject());
      }
    }
    return artifact;

  }
  
  /**
   * Same result rules as compileMap, but nothing is loaded into the engine after compiling.
   */
  private Artifact compileCollab(ReposCollaborationTemplate srct, String collabName)    throws InterchangeExceptions {

    Artifact artifact = null;

    Enumeration errorOutput = srct.compile();

    if (errorOutput.hasMoreElements() == true) {
      artifact = parseCompileOutputForCollab(errorOutput, srct, collabName);

    } else {

      artifact =
        new Artifact( collabName, "CollaborationTemplate",
        "*v", "*v",
        5061, "CompileSuccess");
    }
   

    return artifact;
  }



  /**
   * A null argument means all templates: the list is fetched and the progress total is set here; a
   * non-null list, as compileAll passes, keeps the total set by the caller.
   */
  private void compileCollabs(CxVector listOfCollabs) throws InterchangeExceptions {
    boolean isGetAllCollabs = false;
    if (listOfCollabs == null) {
      isGetAllCollabs = true;
      record.setCurItemInfo("GetAllCollabs", "Get all collaboration templates from repository");
      //get vector of all collaboration templates
      listOfCollabs = getAllCollabs();      
    }
    Enumeration nativeCollabs = listOfCollabs.elements();

    Artifact iArtifact = null;

    ReposCollaborationTemplate obj = null;

    if (isGetAllCollabs) {
        // Example: 4 templates give a total of 6, the two extras being the ProcessResult and
        // ReleaseCompileRight items.
        record.setTotalItem( listOfCollabs.size() + 2);
    }
    
    while (nativeCollabs.hasMoreElements()) {

      //get name of this collaboration template
      obj = (ReposCollaborationTemplate) nativeCollabs.nextElement();
      String collabName = obj.getEntityName();
      //get the collaboration template
      record.beginNextItem(collabName,"CollaborationTemplate");
      // The element from the list is used only for its name; the template is fetched again from
      // the repository by that name before compiling.
      obj = new ReposCollaborationTemplate();
      obj = obj.retrieve(collabName);

      iArtifact = compileCollab(obj, collabName);
      if (iArtifact != null)
        listOfArtifacts.add(iArtifact);
      record.finishCurItem();
      
    }

  }

  /**
   * Both lists are fetched first so one total covers both; e.g. 3 maps and 2 templates give 3 + 2
   * + 2 = 7 items.
   */
  private void compileAll () throws InterchangeExceptions {
    record.setCurItemInfo("GetAllMaps", "Get all maps from repository");
    //get vector of all maps
    CxVector listOfMaps = getAllMaps();
    
    record.setCurItemInfo("GetAllCollabs", "Get all collaboration templates from repository");
    //get vector of all collaboration templates
    CxVector listOfCollabs = getAllCollabs();
    
    record.setTotalItem(listOfMaps.size() + listOfCollabs.size() + 2);
    //compile maps
    compileMaps(listOfMaps);
    
    //compile collab templates
    compileCollabs(listOfCollabs);
    

  }

  /**
   * A RepositoryException is printed and yields an empty or partly filled list, so the compile
   * loop then has nothing or fewer entries to process.
   */
  private CxVector getAllMaps() {
    String element = null;
    String name = "";
    String name2 = "";

    CxVector maplist = new CxVector();

    try {
        CxVector maps = ReposNativeMapDefinition.getAllNames();
      
        int max = maps.size();
        // extract the map name between "[" and the first ","
        for ( int i = 0; i < max; i++) {
           // Example: an entry whose text is "[OrderMap, 3]" is cut at the comma to "[OrderMap",
           // then after the "[" to "OrderMap". An entry without a comma makes substring throw,
           // which is not caught here.
           element = maps.elementAt(i).toString();
      
           int set1 = element.indexOf(",");
           name = element.substring(0, set1);
           set1 = name.indexOf("[");
           name2 = name.substring(set1 + 1,name.length());
           maplist.add(name2);     
        }
       }
         catch (RepositoryException e) {
        e.printStackTrace();
      
      }
    return maplist;
  }
  
  /**
   * A repository error is only printed, as in getAllMaps, so the result is empty.
   */
  private CxVector getAllCollabs() {
    ReposCollaborationTemplate collab = new ReposCollaborationTemplate();
    CxVector                   vecOfCollabs = null;

    try {
      vecOfCollabs = collab.retrieveAsVector();
    } catch (RepositoryException e) {
      e.printStackTrace();
      return new CxVector();
    }

     
    return vecOfCollabs;
  }


  /**
   * On a RepositoryException a not-found artifact (code 2818) is recorded and null is returned, so
   * callers skip compiling that map.
   */
  private ReposNativeMapDefinition getMap(String mapName) {
    ReposNativeMapDefinition nmd = new ReposNativeMapDefinition();
    ReposNativeMapDefinition newMap = null;
    try {
      newMap = nmd.retrieve(mapName);

    } catch (RepositoryException e) {
    // an error occured trying to retrieve the map. Construct an Artifact object
    			createNotFoundArtifact(mapName, "NativeMap");
    }

     
    return newMap;
  }

  /**
   * The total is set from the number of artifact elements, e.g. 3 elements give 5 items, and every
   * element gets a progress item even when its type is not compiled.
   */
  private void compileIndividualObjects(NodeList nl) throws InterchangeExceptions {
    int    length = nl.getLength();
    
    record.setTotalItem(length + 2);
    for (int i = 0; i < length; i++) {

      Node artifactrequest = nl.item(i);

      String objName = artifactrequest.getAttributes().getNamedItem("name").getNodeValue();
      String artifacttype = artifactrequest.getAttributes().getNamedItem("type").getNodeValue();
      
      //create progress item for this obj
      record.beginNextItem(objName, artifacttype);

      if (artifacttype.compareToIgnoreCase("NativeMap") == 0) {
         //get the map
         ReposNativeMapDefinition nmd = getMap(objName);
         // A null map means retrieval failed and its not-found artifact is already recorded.
         if (nmd != null) 
            compileIndividualMapObject(nmd,objName);       
    
      } else if (artifacttype.compareToIgnoreCase("CollaborationTemplate") == 0) {
        //get the collaboraiton template
        ReposCollaborationTemplate srct = getCollab(objName);
        if (srct != null)
            compileIndividualCollab(srct,objName);

      } //other types are not compiled
      
      record.finishCurItem();

    
    }
  }
  
  /**
   * Adds a non-null artifact to the results and returns it as well; the return value is unused by
   * compileIndividualObjects.
   */
  private Artifact compileIndividualMapObject(ReposNativeMapDefinition nmd, String objName)
      throws InterchangeExceptions {
     Artifact iArtifact = compileMap(nmd, objName);
      
      if (iArtifact != null)
        listOfArtifacts.add(iArtifact);
      
    return iArtifact; 
  }

  private Artifact compileIndividualCollab(ReposCollaborationTemplate srct, String objName)
                              throws InterchangeExceptions {
      //compile collaboration template and get error output
     Artifact iArtifact = compileCollab(srct,objName);
     if (iArtifact != null)
        listOfArtifacts.add(iArtifact);
      
    return iArtifact;      
  }

  
  /**
   * Null means all maps, with the total set here; e.g. 5 maps give 7 items.
   */
  private void compileMaps(CxVector vectorOfMaps)
    throws InterchangeExceptions {
    Artifact iArtifact = null;
    boolean isGetAllMaps = false;
    if (vectorOfMaps == null) {
      isGetAllMaps = true;
      record.setCurItemInfo("GetAllMaps", "Get all maps from repository");
      //get vector of all maps
      vectorOfMaps = getAllMaps();
    } 
    String nativeMap;
    int max = vectorOfMaps.size();
    if (isGetAllMaps)
      record.setTotalItem(max + 2);
    for (int i = 0; i < max; i++) {

      //get name of this map
      nativeMap = vectorOfMaps.elementAt(i).toString();
      //create progress item for this map
      record.beginNextItem(nativeMap, "NativeMap");
      //get the map
      ReposNativeMapDefinition nmd = getMap(nativeMap);

      // A null map skips compiling, and its not-found artifact was already added by getMap.
      iArtifact = nmd == null ? null : compileMap(nmd,nativeMap);
      if (iArtifact != null)
        listOfArtifacts.add(iArtifact);      
      record.finishCurItem();
      
    }

  }

  /**
   * Each branch catches InterchangeExceptions and only logs message 3002, so artifacts gathered
   * before the failure stay in the report and runTask goes on to ProcessResult.
   */
  private void processCompile(NodeList nl, String artifactname, String type) {
    

    //compile all of the NativeMaps
    if (artifactname.equals("*n") && type.compareToIgnoreCase("NativeMap") == 0) {
      try {
        compileMaps(null);
      } catch (InterchangeExceptions iee) {
        //generate error with error message
        CxContext.log.logMsg(CxContext.msgs.generateMsg(3002, 2));
    
      }
   //compile all of the CollaborationTemplates
    } else if (artifactname.equals("*n") && type.compareToIgnoreCase("CollaborationTemplate") == 0) {
      try {
       
       compileCollabs(null);

      } catch (InterchangeExceptions iee) {
        //generate error with error message
        CxContext.log.logMsg(CxContext.msgs.generateMsg(3002, 2));
      }
      
   //compile all of the NativeMaps and CollaborationTemplates
    } else if (artifactname.equals("*n") && type.compareToIgnoreCase("*t") == 0) {
      try {
        compileAll();
      } catch (InterchangeExceptions iee) {
        //generate error with error message
        CxContext.log.logMsg(CxContext.msgs.generateMsg(3002, 2));
     
      }
    } else {
      
      try {
        compileIndividualObjects(nl);
      } catch (InterchangeExceptions iee) {
        //generate error with error message
        CxContext.log.logMsg(CxContext.msgs.generateMsg(3002, 2));
        
      }

    }


  }
  
  /**
   * Builds the problem artifact and then decides whether to mark the map as sync-compiled.
   */
  private Artifact parseCompileOutputForMap(Enumeration errorOutput, ReposNativeMapDefinition nmd, String nativeMap)
                                           {
                                                 
    
    Artifact artifact = parseCompileOutput(errorOutput,nativeMap,"NativeMap");
    setSyncCompiledMap(artifact,nmd);
    return artifact;

  }


  private Artifact parseCompileOutputForCollab(Enumeration errorOutput, ReposCollaborationTemplate srct, String collabName)
                                           {
                                                 
    
    Artifact artifact = parseCompileOutput(errorOutput,collabName,"CollaborationTemplate");
    setSyncCompiledCollab(artifact,srct);
    return artifact;

  }

  /**
   * The map is marked only when setSyncCompiled returns true.
   */
  private void setSyncCompiledMap(Artifact artifact, ReposNativeMapDefinition nmd) {
    boolean syncCompiled = setSyncCompiled(artifact);
    if (syncCompiled){
      nmd.setSyncCompiled();
    }

    return;
  

  }
  private void setSyncCompiledCollab(Artifact artifact, ReposCollaborationTemplate srct) {
      boolean syncCompiled = setSyncCompiled(artifact);
    if (syncCompiled){
      srct.setSyncCompiled();
    }
  
    return;
  

  }

  /**
   * Returns true only when no problem artifact exists and the server is not in production mode
   * with warnings counted; e.g. production with ignorewarnings and a null artifact gives true,
   * while any non-null artifact gives false.
   */
  private boolean setSyncCompiled(Artifact artifact) {
    if ((isProductionMode == true) && 
        (isProductionMode == false || ignoreWarnings == false) || 
        (artifact != null))
        return false;
     else
        return true;
  }
 
  /**
   * The artifact is created on the first problem line only, and every line adds one
   * CompileException and sets code 3002; all callers pass isError true, so warnings are stored as
   * errors too.
   */
  private Artifact populateArtifact(Artifact artifact, String artifactName, String artifactType, String message, List errors, boolean isError) {
    if (artifact == null) {
    	artifact = new Artifact(artifactName, artifactType);
   	}
    errors.add(new CompileException(message, 0, isError));
    artifact.setErrorCode(3002);
  	return artifact;
  }
 
  /**
   * Matching is a case-sensitive substring search for "error" or "warning"; empty lines are
   * skipped, and if no line matches, null is returned and no problems are set.
   */
  private Artifact parseCompileOutput(Enumeration errorOutput, String artifactName, String artifactType) {
    String  lineOfError;
    String  errorText = "error";
    String  warningText = "warning";
    Artifact  artifact = null;
    ArrayList errors = new ArrayList();
    
    while(errorOutput.hasMoreElements()) {
      
      lineOfError = (String)errorOutput.nextElement();
      
      if (!lineOfError.equalsIgnoreCase("")) {
      //if it is a production the deploy will warn and error
      //if it is a development them only errors causes a prob.
        if (isProductionMode &&
          (ignoreWarnings == false)) { 


          // Production without ignorewarnings counts both kinds; e.g. a line "warning: unused
          // variable" makes a problem artifact here but not in the other two modes.
          if (lineOfError.indexOf(errorText) != -1 ||
              lineOfError.indexOf(warningText) != -1 ) {



            artifact = populateArtifact(artifact, artifactName, artifactType, lineOfError, errors, true);

          } //end if lineOfError.indexOf(errorText) != -1)
        } else if (isProductionMode &&
                   (ignoreWarnings == true)) { 

          // Production with ignorewarnings and development mode both count only lines containing
          // "error".
          if (lineOfError.indexOf(errorText) != -1) {


             artifact = populateArtifact(artifact, artifactName, artifactType, lineOfError, errors, true);

 
          }// end if error.indexOf(errorText)
        //in development mode  
        } else if ((!isProductionMode)) { 

          if (lineOfError.indexOf(errorText) != -1) {
            
            artifact = populateArtifact(artifact, artifactName, artifactType, lineOfError, errors, true);
          } //end if error.indexOf(errorText)
        } //end development mode


      } //end if !lineOfError.equalsIgnoreCase("")
    } //end while errorOutput
    
  if (artifact != null) {
    artifact.setCompileProblems(errors);
  }
    
    
  return artifact;        
  }  
  
/**
 * Mirrors getMap: a RepositoryException records a not-found artifact and returns null, which
 * compileIndividualObjects skips.
 */
private ReposCollaborationTemplate getCollab(String collabName) {
	    ReposCollaborationTemplate collab = new ReposCollaborationTemplate();
	    ReposCollaborationTemplate newCollab = null;
	    try {
	      newCollab = collab.retrieve(collabName);

	    } catch (RepositoryException e) {
	    // an error occured trying to retrieve the collaboration template. Construct an Artifact object
	    			createNotFoundArtifact(collabName, "CollaborationTemplate");
	    }

	     
	    return newCollab;
  }

 /**
  * Appends directly to the results list, so a missing object shows up in the report even though
  * nothing was compiled.
  */
 private void createNotFoundArtifact(String name, String type) {
	 Artifact artifact = new Artifact(name, type);
	 // set message
	 String msg = "The object was not found in the repository";
	 // construct an arraylist with one CompileException object
	 boolean isError = true;
	 int code = 2818;
	  ArrayList errors = new ArrayList();
	  errors.add(new CompileException(msg, 0, isError));
	  
	  artifact.setErrorCode(code);
	  artifact.setCompileProblems(errors);
	  listOfArtifacts.add(artifact);
 }
}
