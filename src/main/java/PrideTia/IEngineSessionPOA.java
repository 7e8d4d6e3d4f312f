/*
 * Receives remote calls for an engine session and routes them to the IEngineSessionOperations
 * methods a subclass supplies. The ORB calls _invoke with an operation name, and the static
 * _methods table turns that name into a case number. That case reads the arguments in declared
 * order, calls the matching method, and writes either the result or an ICxServerError into a reply
 * made through the ResponseHandler. _all_interfaces reports the one repository ID in __ids, and
 * _this turns the servant into a typed IEngineSession reference.
 */
package PrideTia;

public abstract class IEngineSessionPOA extends org.omg.PortableServer.Servant
 implements IEngineSessionOperations, org.omg.CORBA.portable.InvokeHandler
{
  /**
   * Gets this servant's object reference from the base Servant and narrows it through the helper,
   * so callers receive the typed IEngineSession rather than a plain object; the ORB overload below
   * does the same with the given ORB.
   */
  public IEngineSession _this() 
  {
    return IEngineSessionHelper.narrow(super._this_object());
  }
  
  public IEngineSession _this(org.omg.CORBA.ORB orb) 
  {
    return IEngineSessionHelper.narrow(super._this_object(orb));
  }
  

  /**
   * Returns a copy of __ids, so a caller that changes the array cannot alter the shared static
   * list; poa and objectId do not affect the result.
   */
  public java.lang.String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return (java.lang.String[])__ids.clone ();
  }

  private static java.lang.String[] __ids = {
    "IDL:PrideTia/IEngineSession:1.0"};

  /**
   * Maps each operation name to a case number in _invoke's switch; a name added here needs a
   * matching case, or the call ends in BAD_OPERATION.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable();
  static
  {
    _methods.put ("login", new java.lang.Integer (0));
    _methods.put ("adapterLogin", new java.lang.Integer (1));
    _methods.put ("adapterSecurelogin", new java.lang.Integer (2));
    _methods.put ("adapterEncryptedLogin", new java.lang.Integer (3));
    _methods.put ("securelogin", new java.lang.Integer (4));
    _methods.put ("encryptedLogin", new java.lang.Integer (5));
    _methods.put ("logout", new java.lang.Integer (6));
    _methods.put ("testAlive", new java.lang.Integer (7));
    _methods.put ("getUserRegistry", new java.lang.Integer (8));
    _methods.put ("getPublicKey", new java.lang.Integer (9));
    _methods.put ("getPublicKeyAlgorithm", new java.lang.Integer (10));
    _methods.put ("getSecurity", new java.lang.Integer (11));
  }

  /**
   * Example: "adapterLogin" maps to 1, so three wide strings are read as userID, password and
   * host, adapterLogin is called, and the returned IEngine is written with IEngineHelper. Only
   * ICxServerError becomes an exception reply; any other exception from an operation leaves this
   * method.
   */
  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    // An unknown name is rejected with BAD_OPERATION and COMPLETED_MAYBE before any argument is
    // read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0: // PrideTia/IEngineSession/login
       {
         try {
           // Reads follow the order the caller wrote them; swapping them would pass the password
           // as userID.
           String userID = in.read_wstring ();
           String password = in.read_wstring ();
           PrideTia.IEngine $result = null;
           $result = this.login (userID, password);
           // The normal reply is created only after the operation returns, so a thrown
           // ICxServerError can still switch to an exception reply in the catch.
           out = $rh.createReply();
           IEngineHelper.write (out, $result);
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 1: // PrideTia/IEngineSession/adapterLogin
       {
         try {
           String userID = in.read_wstring ();
           String password = in.read_wstring ();
           String host = in.read_wstring ();
           PrideTia.IEngine $result = null;
           $result = this.adapterLogin (userID, password, host);
           out = $rh.createReply();
           IEngineHelper.write (out, $result);
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 2: // PrideTia/IEngineSession/adapterSecurelogin
       {
         try {
           String userID = in.read_wstring ();
           String encryptedString = in.read_wstring ();
           String host = in.read_wstring ();
           PrideTia.IEngine $result = null;
           $result = this.adapterSecurelogin (userID, encryptedString, host);
           out = $rh.createReply();
           IEngineHelper.write (out, $result);
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 3: // PrideTia/IEngineSession/adapterEncryptedLogin
       {
         try {
           String encryptedString = in.read_wstring ();
           String host = in.read_wstring ();
           // Both byte arrays come after the two strings, matching the parameter order of
           // adapterEncryptedLogin.
           byte wrappedKey[] = IByteArrayHelper.read (in);
           byte algName[] = IByteArrayHelper.read (in);
           PrideTia.IEngine $result = null;
           $result = this.adapterEncryptedLogin (encryptedString, host, wrappedKey, algName);
           out = $rh.createReply();
           IEngineHelper.write (out, $result);
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 4: // PrideTia/IEngineSession/securelogin
       {
         try {
           String userID = in.read_wstring ();
           String encryptedString = in.read_wstring ();
           PrideTia.IEngine $result = null;
           $result = this.securelogin (userID, encryptedString);
           out = $rh.createReply();
           IEngineHelper.write (out, $result);
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 5: // PrideTia/IEngineSession/encryptedLogin
       {
         try {
           String encryptedString = in.read_wstring ();
           byte wrappedKey[] = IByteArrayHelper.read (in);
           byte algName[] = IByteArrayHelper.read (in);
           PrideTia.IEngine $result = null;
           $result = this.encryptedLogin (encryptedString, wrappedKey, algName);
           out = $rh.createReply();
           IEngineHelper.write (out, $result);
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 6: // PrideTia/IEngineSession/logout
       {
         try {
           // The IEngine to log out is unmarshalled from the request; on success the reply has no
           // body.
           PrideTia.IEngine theIEngine = IEngineHelper.read (in);
           this.logout (theIEngine);
           out = $rh.createReply();
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 7: // PrideTia/IEngineSession/testAlive
       {
         // testAlive declares no exception, so this case has no try block and sends an empty reply
         // once the call returns.
         this.testAlive ();
         out = $rh.createReply();
         break;
       }

       case 8: // PrideTia/IEngineSession/getUserRegistry
       {
         String $result = null;
         $result = this.getUserRegistry ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 9: // PrideTia/IEngineSession/getPublicKey
       {
         try {
           byte $result[] = null;
           $result = this.getPublicKey ();
           out = $rh.createReply();
           IByteArrayHelper.write (out, $result);
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 10: // PrideTia/IEngineSession/getPublicKeyAlgorithm
       {
         try {
           String $result = null;
           $result = this.getPublicKeyAlgorithm ();
           out = $rh.createReply();
           // The algorithm name is written with write_string, not the wide form used elsewhere, so
           // the reader must use read_string for this reply.
           out.write_string ($result);
         } catch (PrideTia.ICxServerError $ex) {
           out = $rh.createExceptionReply ();
           ICxServerErrorHelper.write (out, $ex);
         }
         break;
       }

       case 11: // PrideTia/IEngineSession/getSecurity
       {
         boolean $result = false;
         $result = this.getSecurity ();
         out = $rh.createReply();
         // getSecurity declares no exception, so its boolean goes straight into a normal reply.
         out.write_boolean ($result);
         break;
       }

       default:
         // Reached only if _methods holds an index with no case here; answered like an unknown
         // name.
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

} // class IEngineSessionPOA
