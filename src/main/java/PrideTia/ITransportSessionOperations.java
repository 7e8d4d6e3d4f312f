/*
 * Declares the five transport-session operations: two send a SOAP request string and return the
 * reply string, two deploy file content, and one exports an artifact set.
 */
package PrideTia;

import PrineVel.metadata.client.DeployInitReport;
import PrineVel.metadata.client.ExportResult;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.metadata.client.ServiceRunReport;
import PrineVel.metadata.model.ArtifactSet;

/**
 * The operations of a transport session: SOAP requests, deploy and export.
 */
public interface ITransportSessionOperations {
  /**
   * Only the two send operations declare ICwServerException, and the others declare no checked
   * exception.
   */
  String Isend (String soapRequest) throws PrideTia.ICwServerException;
  String IsendEnvelope (String soapRequest) throws PrideTia.ICwServerException;
  ServiceRunReport deploy (FileContent deployContent, ProcessingInstructions instructions);
  /**
   * Unlike deploy, this returns a DeployInitReport rather than a ServiceRunReport.
   */
  DeployInitReport asyncDeploy (FileContent deployContent, ProcessingInstructions instructions);
  ExportResult export (ArtifactSet arts, boolean includeDataCollection, boolean processAsBLOB);
} // interface ITransportSessionOperations
