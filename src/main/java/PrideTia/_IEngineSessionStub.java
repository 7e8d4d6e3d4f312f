package PrideTia;

import org.omg.CORBA.ORB;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.UnknownException;
import org.omg.CORBA_2_3.portable.ObjectImpl;

/**
 * This is the client-side proxy for IEngineSession. Each operation either marshals a two-way
 * request or calls a colocated servant directly.
 */
public class _IEngineSessionStub extends ObjectImpl implements IEngineSession {
    /**
     * These are the repository ids this stub reports from _ids(). The first entry must match the
     * interface id the server registers.
     */
    private static String[] __ids = {
            "IDL:PrideTia/IEngineSession:1.0"
    };

    /**
     * With no delegate set, any call on this stub fails. A delegate must come from _set_delegate,
     * the other constructor, or deserialization.
     */
    public _IEngineSessionStub() {
    }

    public _IEngineSessionStub(Delegate delegate) {
        _set_delegate(delegate);
    }

    public IEngine
    login(String userDomain, String password)
            throws ICxServerError {
        // The colocated and remote paths must stay equivalent. Local calls go straight to the
        // servant and skip all marshalling below.
        if (!_is_local()) {
            InputStream $in = null;
            try {
                // The second argument asks for a reply, so _invoke blocks until the server answers
                // or raises an exception.
                OutputStream $out = _request("login", true);
                // Arguments are written in the operation's declared order. The server reads them
                // in that order, so swapping these writes corrupts the request.
                $out.write_wstring(userDomain);
                $out.write_wstring(password);
                $in = _invoke($out);

                IEngine $result = IEngineHelper.read($in);
                return $result;
            } catch (ApplicationException $ex) {
                // An ApplicationException carries the reply stream holding the user exception.
                // Assigning it to $in lets the finally block release that reply as well.
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                // The repository id tells which user exception came back. ICxServerError is the
                // only one this operation declares, so any other id becomes a CORBA UNKNOWN.
                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // A RemarshalException asks for the call to be sent again. Recursing rebuilds the
                // whole request, and each retry adds a stack frame.
                return login(userDomain, password);
            } catch (UnknownException $ex) {
                // The ORB wraps server-side Java exceptions in UnknownException. An unchecked
                // original cause is rethrown as is, so callers see the real Error or
                // RuntimeException. A checked cause stays wrapped, because this method cannot
                // declare it.
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                // This runs on every exit path. $in is still null if _request or _invoke threw
                // before a reply arrived.
                _releaseReply($in);
            }
        } else {
            // _opsClass is the type the servant must implement for the direct call to be allowed.
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("login", _opsClass);
            // A null ServantObject means the local call cannot go ahead. Calling again re-checks
            // _is_local, which may now take the remote path.
            if ($so == null)
                return login(userDomain, password);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.login(userDomain, password);
            } finally {
                // Every successful _servant_preinvoke is paired with this call, even when the
                // servant throws.
                _servant_postinvoke($so);
            }

        }
    } // login

    public IEngine
    adapterLogin(String userDomain, String password, String adapterType)
            throws ICxServerError {
        // This follows the same request, retry and exception mapping as login. The only difference
        // is the added adapterType argument, written last.
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("adapterLogin", true);
                $out.write_wstring(userDomain);
                $out.write_wstring(password);
                $out.write_wstring(adapterType);
                $in = _invoke($out);

                IEngine $result = IEngineHelper.read($in);
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return adapterLogin(userDomain, password, adapterType);
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("adapterLogin", _opsClass);
            if ($so == null)
                return adapterLogin(userDomain, password, adapterType);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.adapterLogin(userDomain, password, adapterType);
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // adapterLogin

    public IEngine
    adapterSecurelogin(String userDomain, String password, String adapterType)
            throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                // This has the same argument order as adapterLogin, sent under its own operation
                // name. The server tells the two apart only by that name.
                OutputStream $out = _request("adapterSecurelogin", true);
                $out.write_wstring(userDomain);
                $out.write_wstring(password);
                $out.write_wstring(adapterType);
                $in = _invoke($out);

                IEngine $result = IEngineHelper.read($in);
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return adapterSecurelogin(userDomain, password, adapterType);
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("adapterSecurelogin", _opsClass);
            if ($so == null)
                return adapterSecurelogin(userDomain, password, adapterType);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.adapterSecurelogin(userDomain, password, adapterType);
            } finally {
                _servant_postinvoke($so);
            }

        }
    }

    public IEngine
    adapterEncryptedLogin(String userDomain, String adapterType, byte[] keyBuf, byte[] hashBuf)
            throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                // The user domain and adapter type go first as wide strings, then the key buffer,
                // then the hash buffer. The server decodes in exactly this order.
                OutputStream $out = _request("adapterEncryptedLogin", true);
                $out.write_wstring(userDomain);
                $out.write_wstring(adapterType);
                // Byte arrays go through IByteArrayHelper so they match the declared sequence type
                // on the wire.
                IByteArrayHelper.write($out, keyBuf);
                IByteArrayHelper.write($out, hashBuf);
                $in = _invoke($out);

                IEngine $result = IEngineHelper.read($in);
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return adapterEncryptedLogin(userDomain, adapterType, keyBuf, hashBuf);
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("adapterEncryptedLogin", _opsClass);
            if ($so == null)
                return adapterEncryptedLogin(userDomain, adapterType, keyBuf, hashBuf);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.adapterEncryptedLogin(userDomain, adapterType, keyBuf, hashBuf);
            } finally {
                _servant_postinvoke($so);
            }

        }
    }

    public IEngine
    securelogin(String userDomain, String password)
            throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                // This has the same arguments and order as login, dispatched under a separate
                // operation name.
                OutputStream $out = _request("securelogin", true);
                $out.write_wstring(userDomain);
                $out.write_wstring(password);
                $in = _invoke($out);

                IEngine $result = IEngineHelper.read($in);
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return securelogin(userDomain, password);
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("securelogin", _opsClass);
            if ($so == null)
                return securelogin(userDomain, password);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.securelogin(userDomain, password);
            } finally {
                _servant_postinvoke($so);
            }

        }
    }

    public IEngine encryptedLogin(String userDomain, byte[] keyBuf, byte[] hashBuf) throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("encryptedLogin", true);
                // Same order as adapterEncryptedLogin but without the adapter type: domain, then
                // key buffer, then hash buffer.
                $out.write_wstring(userDomain);
                IByteArrayHelper.write($out, keyBuf);
                IByteArrayHelper.write($out, hashBuf);
                $in = _invoke($out);

                IEngine $result = IEngineHelper.read($in);
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return encryptedLogin(userDomain, keyBuf, hashBuf);
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("encryptedLogin", _opsClass);
            if ($so == null)
                return encryptedLogin(userDomain, keyBuf, hashBuf);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.encryptedLogin(userDomain, keyBuf, hashBuf);
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // encryptedLogin

    public void
    logout(IEngine engine)
            throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("logout", true);
                // The engine reference is marshalled as an object reference. The server receives a
                // reference to the same object, not a copy of its state.
                IEngineHelper.write($out, engine);
                $in = _invoke($out);
                // The reply has no body, but $in is still assigned so the finally block releases
                // it.
                return;

            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // After a retried void call returns, control falls through to the end of the
                // method with no further action.
                logout(engine);
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("logout", _opsClass);
            // Unlike the value-returning methods, a void retry needs an explicit return so the
            // servant branch below is not run as well.
            if ($so == null) {
                logout(engine);
                return;
            }
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                $self.logout(engine);
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // logout

    /**
     * This operation declares no user exceptions, so any ApplicationException is reported as
     * UNKNOWN.
     */
    public void testAlive() {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("testAlive", true);
                $in = _invoke($out);
                return;

            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();
                // $in is set before throwing so the finally block still releases the exception's
                // reply stream.
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                testAlive();
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("testAlive", _opsClass);
            if ($so == null) {
                testAlive();
                return;
            }
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                $self.testAlive();
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // testAlive

    public String getUserRegistry() {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("getUserRegistry", true);
                $in = _invoke($out);
                // The result is a wide string. The read call must match the declared string kind,
                // or decoding fails or misreads the reply.
                String $result = $in.read_wstring();
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return getUserRegistry();
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("getUserRegistry", _opsClass);
            if ($so == null)
                return getUserRegistry();
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.getUserRegistry();
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // getUserRegistry

    public byte[] getPublicKey() throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("getPublicKey", true);
                $in = _invoke($out);
                // The key bytes come back through IByteArrayHelper, matching how the byte-array
                // arguments are written elsewhere.
                byte[] $result = IByteArrayHelper.read($in);
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return getPublicKey();
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("getPublicKey", _opsClass);
            if ($so == null)
                return getPublicKey();
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.getPublicKey();
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // getPublicKey

    public String getPublicKeyAlgorithm() throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("getPublicKeyAlgorithm", true);
                $in = _invoke($out);
                // This result is a narrow string, unlike the wide strings used elsewhere in this
                // stub. Changing it to read_wstring would misread the reply.
                String $result = $in.read_string();
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return getPublicKeyAlgorithm();
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("getPublicKeyAlgorithm", _opsClass);
            if ($so == null)
                return getPublicKeyAlgorithm();
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.getPublicKeyAlgorithm();
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // getPublicKeyAlgorithm

    public boolean getSecurity() {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("getSecurity", true);
                $in = _invoke($out);
                // A single boolean makes up the whole reply body.
                boolean $result = $in.read_boolean();
                return $result;
            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();
                throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                return getSecurity();
            } catch (UnknownException $ex) {
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                _releaseReply($in);
            }
        } else {
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("getSecurity", _opsClass);
            if ($so == null)
                return getSecurity();
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.getSecurity();
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // getSecurity

    // Type-specific CORBA::Object operations
    public String[] _ids() {
        // A copy is returned so callers cannot change the shared repository-id array.
        return (String[]) __ids.clone();
    }

    /**
     * The stub is serialized as a stringified object reference, not as field data. Reading it back
     * resolves the reference through a default ORB and adopts that object's delegate.
     */
    private void readObject(java.io.ObjectInputStream s) {
        try {
            String str = s.readUTF();
            // ORB.init with null arguments and properties gives an ORB built from the default
            // configuration.
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } catch (java.io.IOException e) {
        }
    }

    private void writeObject(java.io.ObjectOutputStream s) {
        try {
            // The string written here must be what readObject reads back with readUTF. Both sides
            // use the UTF form, so the format must change on both together.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Static fields are set in textual order, so opsClassCache is still null here. classForName
     * therefore always runs, and its result is stored in both fields.
     */
    public static final java.lang.Class _opsClass = _IEngineSessionStub.opsClassCache == null
            ? (_IEngineSessionStub.opsClassCache = classForName("PrideTia.IEngineSessionOperations"))
            : _IEngineSessionStub.opsClassCache;
    static Class opsClassCache;

    /**
     * Class.forName's checked ClassNotFoundException cannot escape a static field initializer. It
     * is rethrown as NoClassDefFoundError, so a missing operations interface fails class
     * initialization.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
