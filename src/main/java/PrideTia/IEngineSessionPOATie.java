/*
 * Lets any IEngineSessionOperations object serve remote calls without extending the POA base
 * class. _invoke in IEngineSessionPOA calls the overridden operations here, and each passes its
 * arguments unchanged to the held delegate and returns its result or exception. The delegate can
 * be replaced later, and an optional POA fixes which adapter this servant reports as its default.
 */
package PrideTia;

import org.omg.PortableServer.POA;

public class IEngineSessionPOATie extends IEngineSessionPOA
{
  private IEngineSessionOperations _delegate;

  /**
   * Stays null when the one-argument constructor is used, which makes _default_POA fall back to
   * the inherited choice.
   */
  private POA _poa;
  public IEngineSessionPOATie(IEngineSessionOperations delegate)
  {
    this._delegate = delegate;
  }
  public IEngineSessionPOATie(IEngineSessionOperations delegate, POA poa)
  {
    this._delegate = delegate;
    this._poa = poa;
  }
  public IEngineSessionOperations _delegate()
  {
    return this._delegate;
  }
  /**
   * Replaces the object that every later operation on this tie is forwarded to.
   */
  public void _delegate(IEngineSessionOperations delegate)
  {
    this._delegate = delegate;
  }
  /**
   * Returns the POA given to the constructor if there was one, otherwise the one the base Servant
   * picks.
   */
  public POA _default_POA()
  {
    if (_poa != null)
    {
      return _poa;
    }
    else
    {
      return super._default_POA();
    }
  }
  /**
   * Forwarded as is; an ICxServerError from the delegate propagates to _invoke, which turns it
   * into an exception reply.
   */
  public PrideTia.IEngine login (String userID, String password) throws PrideTia.ICxServerError
  {
    return _delegate.login (userID, password);
  } // login

  public PrideTia.IEngine adapterLogin (String userID, String password, String host) throws PrideTia.ICxServerError
  {
    return _delegate.adapterLogin (userID, password, host);
  } // adapterLogin

  public PrideTia.IEngine adapterSecurelogin (String userID, String encryptedString, String host) throws PrideTia.ICxServerError
  {
    return _delegate.adapterSecurelogin (userID, encryptedString, host);
  } // adapterSecurelogin

  public PrideTia.IEngine adapterEncryptedLogin (String encryptedString, String host, byte[] wrappedKey, byte[] algName) throws PrideTia.ICxServerError
  {
    return _delegate.adapterEncryptedLogin (encryptedString, host, wrappedKey, algName);
  } // adapterEncryptedLogin

  public PrideTia.IEngine securelogin (String userID, String encryptedString) throws PrideTia.ICxServerError
  {
    return _delegate.securelogin (userID, encryptedString);
  } // securelogin

  public PrideTia.IEngine encryptedLogin (String encryptedString, byte[] wrappedKey, byte[] algName) throws PrideTia.ICxServerError
  {
    return _delegate.encryptedLogin (encryptedString, wrappedKey, algName);
  } // encryptedLogin

  public void logout (PrideTia.IEngine theIEngine) throws PrideTia.ICxServerError
  {
    _delegate.logout (theIEngine);
  } // logout

  public void testAlive ()
  {
    _delegate.testAlive ();
  } // testAlive

  public String getUserRegistry ()
  {
    return _delegate.getUserRegistry ();
  } // getUserRegistry

  public byte[] getPublicKey () throws PrideTia.ICxServerError
  {
    return _delegate.getPublicKey ();
  } // getPublicKey

  public String getPublicKeyAlgorithm () throws PrideTia.ICxServerError
  {
    return _delegate.getPublicKeyAlgorithm ();
  } // getPublicKeyAlgorithm

  public boolean getSecurity ()
  {
    return _delegate.getSecurity ();
  } // getSecurity

} // class IEngineSessionPOATie
