/*
 * Server skeleton for IEngine. _invoke accepts only IgetTransportSession and calls the servant's
 * implementation. It writes back either the returned transport-session reference or an
 * ICxServerError exception reply.
 */
package PrideTia;

/**
 * Server-side skeleton of IEngine. _invoke decodes each request, calls the matching operation on
 * this servant and marshals the reply.
 */
public abstract class IEnginePOA extends org.omg.PortableServer.Servant
 implements IEngineOperations, org.omg.CORBA.portable.InvokeHandler
{
  public java.lang.String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A clone is returned so that callers cannot change the shared id array.
    return (java.lang.String[])__ids.clone ();
  }

  private static java.lang.String[] __ids = {
    "IDL:PrideTia/IEngine:1.0"};

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // Any other operation name is rejected with BAD_OPERATION.
    if (!"IgetTransportSession".equals ($method))
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    try {
      // The operation takes no arguments, so the input stream is never read.
      PrideTia.ITransportSession $result = this.IgetTransportSession ();
      out = $rh.createReply();
      ITransportSessionHelper.write (out, $result);
    } catch (PrideTia.ICxServerError $ex) {
      out = $rh.createExceptionReply ();
      ICxServerErrorHelper.write (out, $ex);
    }
    return out;
  } // _invoke

} // class IEnginePOA
