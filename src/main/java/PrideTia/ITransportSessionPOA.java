/*
 * Server skeleton for ITransportSession. _invoke counts every call on the shared DomainMember
 * counters, and invoke then dispatches on the operation's position in _methods. Both send
 * operations share one branch, which reads a wide string and writes either a wide-string reply or
 * an ICwServerException reply. Deploy, asyncDeploy and export read their arguments as value types
 * and write their result as one serializable value.
 */
package PrideTia;

import java.io.Serializable;

import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.metadata.model.ArtifactSet;

/**
 * Server-side skeleton of ITransportSession. Strings travel as wide strings; the deploy and export
 * values travel as serializable values.
 */
public abstract class ITransportSessionPOA extends org.omg.PortableServer.Servant
 implements ITransportSessionOperations, org.omg.CORBA.portable.InvokeHandler
{
  public java.lang.String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return (java.lang.String[])__ids.clone ();
  }

  private static java.lang.String[] __ids = {
    "IDL:PrideTia/ITransportSession:1.0"};

  /**
   * The order matters: each name's index is the case label it dispatches to, so inserting a name
   * shifts every later case.
   */
  private static java.util.List _methods = java.util.Arrays.asList (
    "Isend", "IsendEnvelope", "deploy", "asyncDeploy", "export");

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream _in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    // Every call is counted for the server's statistics; a failed one also as failed.
    PrineVel.SystemManagement.DomainMember.calls.incrementAndGet ();
    try {
      // A stream that is not a CORBA 2.3 stream makes this cast throw ClassCastException, which is
      // caught below and counted as a failed call.
      return invoke ($method, (org.omg.CORBA_2_3.portable.InputStream) _in, $rh);
    } catch (RuntimeException $ex) {
      PrineVel.SystemManagement.DomainMember.failedCalls.incrementAndGet ();
      throw $ex;
    }
  } // _invoke

  private org.omg.CORBA.portable.OutputStream invoke (String $method,
                                org.omg.CORBA_2_3.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Serializable $result = null;
    switch (_methods.indexOf ($method))
    {
       case 0: // PrideTia/ITransportSession/Isend
       case 1: // PrideTia/ITransportSession/IsendEnvelope
       {
         try {
           String soapRequest = in.read_wstring ();
           // Both names reach this branch, so the method name picks which operation runs.
           String reply = $method.equals ("Isend") ? this.Isend (soapRequest) : this.IsendEnvelope (soapRequest);
           out = $rh.createReply();
           out.write_wstring (reply);
         } catch (PrideTia.ICwServerException $ex) {
           // Declared failures are counted here because they return normally and never reach the
           // runtime catch in _invoke.
           PrineVel.SystemManagement.DomainMember.failedCalls.incrementAndGet ();
           out = $rh.createExceptionReply ();
           ICwServerExceptionHelper.write (out, $ex);
         }
         return out;
       }
       case 2: // PrideTia/ITransportSession/deploy
         $result = (Serializable) this.deploy ((FileContent) in.read_value (), (ProcessingInstructions) in.read_value ());
         break;
       case 3: // PrideTia/ITransportSession/asyncDeploy
         $result = this.asyncDeploy ((FileContent) in.read_value (), (ProcessingInstructions) in.read_value ());
         break;
       case 4: // PrideTia/ITransportSession/export
         // Arguments are read in declaration order: the artifact set, then includeDataCollection,
         // then processAsBLOB.
         $result = (Serializable) this.export ((ArtifactSet) in.read_value (), in.read_boolean (), in.read_boolean ());
         break;
       // An unknown name gives index -1 and lands here.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    out = $rh.createReply();
    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value ($result);
    return out;
  }

} // class ITransportSessionPOA
