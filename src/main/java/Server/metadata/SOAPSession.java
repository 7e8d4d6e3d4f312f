/*
 * Serves a CORBA transport session that forwards SOAP request strings to a router together with
 * this session's security context, and runs deploy and export operations. deploy and asyncDeploy
 * both ask MMSManager for the deploy right first and return a refusal report naming the busy
 * operation when it is not granted. deploy runs the request on the calling thread and releases the
 * right in a finally, while asyncDeploy registers a progress record and hands the work to a new
 * thread. Every CORBA invocation passes through _invoke, which puts the session user name in a
 * thread-local for the duration of the call.
 */
package Server.metadata;

import PrineVel.CxContext;
import PrineVel.EngineGlobals;
import PrineVel.Exceptions.CwSecurityException;
import PrineVel.Tracing.Trace;
import PrineVel.Tracing.TraceObject;
import PrineVel.metadata.client.DeployInitReport;
import PrineVel.metadata.client.ExportResult;
import PrineVel.metadata.client.ExportResultImpl;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.metadata.client.ServiceRunReport;
import PrineVel.metadata.model.Artifact;
import PrineVel.metadata.model.ArtifactSet;
import PrineVel.util.cleanup.FileCleanUp;

import PrideTia.ICwServerException;
import PrideTia.ITransportSessionPOA;

import Server.SecurityServices.CwSessionContext;
import Server.metadata.management.ComponentServices;
import Server.metadata.management.DeployTaskExecutor;
import Server.metadata.management.ExecutionReport;
import Server.metadata.management.RequestProcessor;
import Server.metadata.progress.MMSManager;
import Server.metadata.progress.ProgressInfoCacheTable;
import Server.metadata.progress.ProgressInfoRecord;

import java.io.File;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class SOAPSession
    extends ITransportSessionPOA
    implements Messages {
  
  public static final String COPYRIGHT = 
  	"(C) Copyright IBM Corporation 1997, 2004.";

  private static final String TRACE_SYSTEM = "DEPLOY_TRANSPORT";
  private TraceObject traceObject;
  private SOAPRouter m_router;
  private CwSessionContext mySessionContext;
  /**
   * Static but per-thread, so each thread sees only the user name set by its own current
   * invocation.
   */
  private static ThreadLocal userNameTL = new ThreadLocal();
  
  public SOAPSession(SOAPRouter router, CwSessionContext sessionContext )
    throws ICwServerException {
    super();
    m_router = router;
    mySessionContext = sessionContext;
    // Any failure in the trace lookup leaves traceObject null, which turns tracing off instead of
    // failing construction.
    try {
      Trace tr = (Trace) EngineGlobals.getEngine().getInterchangeObject("TraceHandle");
      
      traceObject = tr.getMyTraceObject(TRACE_SYSTEM);
    } catch (Exception e) {
      traceObject = null;
    }
  }
  
  private boolean isTraceEnabled( int traceLevel ) {
    if (traceObject == null) {
      return false;
    }

    return traceObject.isEnabled( traceLevel );
  }
  
  public String Isend(String soapRequest) throws ICwServerException {
    return IsendEnvelope(soapRequest);
  }
  
  /**
   * Any exception from the router is logged as message 36500 and rethrown as ICwServerException
   * with that code, so callers get one exception type.
   */
  public String IsendEnvelope(String soapRequest) throws ICwServerException {
    try {
      return m_router.handleRequest(soapRequest, mySessionContext);
    } catch (Exception e) {
      CxContext.log.logMsg(CxContext.msgs.generateMsg(36500, 
                  2, 
                  e.getLocalizedMessage()));
      throw new ICwServerException(e.getLocalizedMessage(),
           36500,
           3, 0);
    }
  }

  public ServiceRunReport deploy(FileContent deployContent, ProcessingInstructions instructions) {
    ServiceRunReport serviceRunReport = null;
    File file = deployContent.getFile();
    MMSManager mms = MMSManager.getManager();
    try {
      
      RequestProcessor reqProcessor = new RequestProcessor();
      // The uploaded file is registered for cleanup before the permission check, so it is
      // registered whether or not the deploy goes ahead.
      FileCleanUp.register(file);
      // first check if deploy is legal now
      if (! mms.checkAllowDeploy()) {
        // not allowed ! there may be other operation in progress
        String curOperation = "";
        // Any other operation type leaves the name empty.
        int curOp = mms.getCurOperationType();
        // Only compiling and deploying have names; any other operation type leaves the name empty
        // in the refusal artifact.
        if (curOp == MMSManager.COMPILING)
            curOperation = "compilation";
        else if (curOp == MMSManager.DEPLOYING)
            curOperation = "deployment";
        
        ExecutionReport report = new ExecutionReport();
        report.setServerMessage(61001, 6);
        report.addResultMessage(new Artifact(EngineGlobals.getEngine().getServerName(),
                                                "Server",
                                                EngineGlobals.getEngine().IgetServerVersion(),
                                                "*v", 61001,
                                                curOperation) );
        return report;
      }

      ProgressInfoRecord record = null;
      try {
        //create execution report
          record = new ProgressInfoRecord(2);
          record.setReport(new ExecutionReport());
        // The record starts with a total of 2 and the ExecutionReport collects results; the
        // finally below releases the deploy right even if the request processor throws.
        reqProcessor.deploy(file, instructions, mySessionContext, record);
      } finally {
        //release deploy right
          record.beginNextItem("ReleaseDeployRight",
                               "Release deployment right");
          MMSManager.getManager().endDeploy();
          record.finishCurItem();
          //it goes to here only when something is wrong
          if (record.getFinishedItemsNum() <
              record.getTotalItem()) {
              record.setStatus(2);
          }
      }

      serviceRunReport = reqProcessor.getServiceRunReport();  
      return serviceRunReport;  
    } finally {
      // With trace level 3 enabled the file is kept under a new name, e.g. /tmp/d.jar becomes
      // /tmp/saved.d.jar, and the path is logged as message 2879.
      if (isTraceEnabled(3) && file != null) {
        File dest = new File(file.getParentFile(), "saved." + file.getName());
      
        file.renameTo(dest);
        
        CxContext.log.logMsg(CxContext.msgs.generateMsg(2879, 1, 
                                                                      dest.getAbsolutePath()));         
      }
    }
  }
  
  /**
   * Refusal looks the same as in deploy, but the file is registered for cleanup only on refusal;
   * on success it goes to the DeployTaskExecutor.
   */
  public DeployInitReport asyncDeploy(FileContent deployContent, ProcessingInstructions instructions) {
  	File file = deployContent.getFile();
    MMSManager mms = MMSManager.getManager();
    if (! mms.checkAllowDeploy()) {
    	FileCleanUp.register(file);
      // not allowed ! there may be other operation in progress
      String curOperation = "";
      int curOp = mms.getCurOperationType();
      if (curOp == MMSManager.COMPILING)
          curOperation = "compilation";
      else if (curOp == MMSManager.DEPLOYING)
          curOperation = "deployment";
      DeployInitReport reportInit = new DeployInitReport();
      reportInit.setServerMessage(61001, 6, curOperation);
      return reportInit;
    }
  	ProgressInfoRecord record = new ProgressInfoRecord(2);
  	record.setReport(new ExecutionReport());
    // The returned service ID is the key under which the progress record sits in the cache table,
    // and it goes back to the client before the deploy thread has done any work.
    String serviceID = ProgressInfoCacheTable.getCacheTable().registerEntry(record);
    Runnable deployTask = new DeployTaskExecutor(deployContent, instructions,
                                                      record, mySessionContext);
    DeployInitReport reportInit = new DeployInitReport();
    reportInit.setServiceID(serviceID);
    new Thread(deployTask).start();
    return reportInit;
  }

  /**
   * The export file is registered for cleanup and returned to the caller together with the
   * service's run report.
   */
  public ExportResult export(ArtifactSet arts, boolean includeDataCollection, boolean processAsBLOB) {
    ComponentServices service = ComponentServices.home.getAccess();
    File exportFile = service.exportComponents(arts.getContent(),
                                                      includeDataCollection,
                                                      mySessionContext,
                                                      processAsBLOB);
    ServiceRunReport report = service.getServiceRunReport();
    FileCleanUp.register(exportFile);
    return new ExportResultImpl(new FileContent(exportFile), report);
  }
  
  //hook into the invocation to set thread local variable to the session user name
  public OutputStream _invoke(String method,
                              InputStream _in,
                              ResponseHandler _rh) {
      // A CwSecurityException from the user name lookup is ignored, and the call proceeds without
      // a thread-local name.
      String userName = null;
      try {
        if (mySessionContext != null) {
            userName = mySessionContext.getUserName();
            setUserNameInThreadLocal(userName);
         }
      } catch (CwSecurityException cwe) {
         //ignore
      }
      try {
        return super._invoke(method, _in, _rh);
      } finally {
        // Cleared in finally so a thread reused for a later invocation does not carry this
        // session's user name.
        setUserNameInThreadLocal(null);
      }
  }

 public static void setUserNameInThreadLocal(String userName) {
     userNameTL.set(userName);
 }

public static String getUserNameFromThreadLocal() {
    return (String)userNameTL.get();
}
  
}
