package Zenlalor.SOAP;

import PrineVel.EngineGlobals;
import PrineVel.SOAPServices.CxSOAPHandler;
import PrineVel.metadata.CompileException;
import PrineVel.metadata.model.Artifact;

import Server.SecurityServices.CwSessionContext;
import Server.metadata.CompileTaskExecutor;
import Server.metadata.management.ExecutionReport;
import Server.metadata.progress.MMSManager;
import Server.metadata.progress.ProgressInfoCacheTable;
import Server.metadata.progress.ProgressInfoRecord;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Compiles maps and collaboration templates: the request holds artifact elements (name and type;
 * name "*n" for all of a type, type "*t" for maps and templates) and may hold ignorewarnings.
 * The reply holds an artifact element per result (name, type, code) with its problem elements.
 */
public class CompileSOAPHandler implements CxSOAPHandler
{
    public void handleSOAPRequest(Node body, Node reply, CwSessionContext context)
    {
        ExecutionReport report;
        MMSManager mms = MMSManager.getManager();
        if (!mms.checkAllowCompile()) {
            // refused like a deploy: another deploy or compile runs
            int curOp = mms.getCurOperationType();
            report = new ExecutionReport();
            report.addResultMessage(new Artifact(EngineGlobals.getEngine().getServerName(), "Server",
                EngineGlobals.getEngine().IgetServerVersion(), "*v", 61001,
                curOp == MMSManager.COMPILING ? "compilation" : curOp == MMSManager.DEPLOYING ? "deployment" : ""));
        } else {
            ProgressInfoRecord record = new ProgressInfoRecord(MMSManager.COMPILING);
            ((Element) reply).setAttribute("serviceID", ProgressInfoCacheTable.getCacheTable().registerEntry(record));
            // the executor gives the compile right back itself
            new CompileTaskExecutor(body, record, context).run();
            report = (ExecutionReport) record.getReport();
        }
        Document doc = reply.getOwnerDocument();
        for (Object o : report.getResults()) {
            Artifact a = (Artifact) o;
            Element artifact = (Element) reply.appendChild(doc.createElementNS(reply.getNamespaceURI(), "artifact"));
            artifact.setAttribute("name", a.getComponentName());
            artifact.setAttribute("type", a.getType());
            artifact.setAttribute("code", String.valueOf(a.getErrorCode()));
            if (a.getErrorMessage() != null)
                artifact.setAttribute("message", a.getErrorMessage());
            if (a.getCompileProblems() != null)
                for (CompileException problem : a.getCompileProblems()) {
                    Element p = (Element) artifact.appendChild(doc.createElementNS(reply.getNamespaceURI(), "problem"));
                    p.setAttribute("isError", String.valueOf(problem.isError()));
                    p.setTextContent(problem.getMessage());
                }
        }
    }

    public String getModule()
    {
        return "jts";
    }

    public String getOperation()
    {
        return "compile";
    }

    public String getSubOperation()
    {
        return null;
    }
}
