/*
 * Client-side proxy for the PrideTia IEngineSession CORBA interface. Each public method either
 * marshals its arguments into an ORB request and decodes the reply, or, when the servant sits in
 * the same ORB, calls it directly through IEngineSessionOperations. Every login variant returns an
 * IEngine reference read by IEngineHelper. Each method handles failures the same way: where
 * ICxServerError is declared, its replies are rebuilt and thrown; other user exceptions become
 * UNKNOWN; remarshal requests re-enter the method; and wrapped runtime failures are unwrapped. All
 * calls need a delegate, set either by the Delegate constructor or by readObject restoring one
 * from a stringified reference.
 */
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
 * Extends the CORBA_2_3 ObjectImpl so the ORB-supplied delegate handles request creation,
 * invocation, locality checks and reply release. The class itself keeps no per-call state beyond
 * that delegate.
 */
public class _IEngineSessionStub extends ObjectImpl implements IEngineSession {
    /**
     * Holds the single repository ID for the interface this stub proxies. _ids hands it to the
     * ORB, which compares it with the target's type when narrowing.
     */
    private static String[] __ids = {
            "IDL:PrideTia/IEngineSession:1.0"
    };

    /**
     * Leaves the delegate unset. One must be attached, for instance by _set_delegate or by
     * deserialization, before any call, because every method starts with _is_local.
     */
    public _IEngineSessionStub() {
    }

    /**
     * Binds the stub to the given delegate at once, so calls can be made right after construction.
     */
    public _IEngineSessionStub(Delegate delegate) {
        _set_delegate(delegate);
    }

    public IEngine
    login(String userID, String password)
            throws ICxServerError {
        // _is_local asks the delegate whether the servant lives in this ORB. False takes the
        // marshalling path; true takes the direct-call branch below.
        if (!_is_local()) {
            // Declared outside the try so the finally block can release whichever stream ends up
            // here: the normal reply, the user-exception reply, or null if no reply was obtained.
            InputStream $in = null;
            try {
                // The true flag asks for a reply. Arguments must be written in the order the
                // server reads them, here userID then password, both as wide strings.
                OutputStream $out = _request("login", true);
                $out.write_wstring(userID);
                $out.write_wstring(password);
                // _invoke sends the request and blocks for the reply. Instead of returning, it
                // signals a user exception with ApplicationException and a resend with
                // RemarshalException.
                $in = _invoke($out);

                // IEngineHelper decodes the returned object reference from the reply body.
                IEngine $result = IEngineHelper.read($in);
                return $result;
            } catch (ApplicationException $ex) {
                // Pointing $in at the exception's stream lets the finally block release it like a
                // normal reply.
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                // Only ICxServerError is declared, so its repository ID is the one case rebuilt
                // and thrown as a checked exception. Any other ID, such as a server exception this
                // client does not know, becomes a CORBA UNKNOWN whose message ends with that ID.
                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // The ORB wants the request sent again, for example after a location forward.
                // Re-entering the method rebuilds the request from the original arguments and
                // rechecks locality.
                return login(userID, password);
            } catch (UnknownException $ex) {
                // UnknownException wraps a non-CORBA throwable raised by the servant. Errors and
                // RuntimeExceptions are rethrown as themselves so callers see the original type,
                // while a checked cause stays wrapped because this method cannot declare it.
                java.lang.Throwable $cause = $ex.originalEx;
                if ($cause instanceof java.lang.Error)
                    throw (java.lang.Error) $cause;
                else if ($cause instanceof java.lang.RuntimeException)
                    throw (java.lang.RuntimeException) $cause;
                else
                    throw $ex;
            } finally {
                // Runs on every exit, including returns from the retry branch, and hands the
                // stream back to the ORB. $in is still null here when _request or _invoke threw
                // before a reply arrived.
                _releaseReply($in);
            }
        } else {
            // _servant_preinvoke fetches the co-located servant for this operation, checked
            // against _opsClass.
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("login", _opsClass);
            // A null ServantObject means the servant cannot be used directly right now. Calling
            // the method again re-runs _is_local, which may then route through the remote path.
            if ($so == null)
                return login(userID, password);
            try {
                // The servant gets the caller's own argument objects, with no marshalling step in
                // between.
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.login(userID, password);
            } finally {
                // Pairs with the successful _servant_preinvoke even when the servant throws, so
                // the delegate can close the local invocation.
                _servant_postinvoke($so);
            }

        }
    } // login

    public IEngine
    adapterLogin(String userID, String password, String host)
            throws ICxServerError {
        // This follows the same request, retry and exception mapping as login. The only difference
        // is the added host argument, written last.
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("adapterLogin", true);
                $out.write_wstring(userID);
                $out.write_wstring(password);
                $out.write_wstring(host);
                $in = _invoke($out);

                // Decoded exactly as in login, so both methods hand back the same kind of IEngine
                // reference.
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
                return adapterLogin(userID, password, host);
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
            // Direct dispatch works as in login, with host passed through as the third argument.
            org.omg.CORBA.portable.ServantObject $so =
                    _servant_preinvoke("adapterLogin", _opsClass);
            if ($so == null)
                return adapterLogin(userID, password, host);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.adapterLogin(userID, password, host);
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // adapterLogin

    public IEngine
    adapterSecurelogin(String userID, String encryptedString, String host)
            throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                // Unlike adapterLogin, the second wide string carries encryptedString where the
                // password would be. The wire shape is still three wide strings, so only the
                // operation name tells the server how to read them.
                OutputStream $out = _request("adapterSecurelogin", true);
                $out.write_wstring(userID);
                $out.write_wstring(encryptedString);
                $out.write_wstring(host);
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
                return adapterSecurelogin(userID, encryptedString, host);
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
                return adapterSecurelogin(userID, encryptedString, host);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.adapterSecurelogin(userID, encryptedString, host);
            } finally {
                _servant_postinvoke($so);
            }

        }
    }

    public IEngine
    adapterEncryptedLogin(String encryptedString, String host, byte[] wrappedKey, byte[] algName)
            throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                // The encrypted string and host go first as wide strings, then the wrapped key,
                // then the algorithm name. The server decodes in exactly this order.
                OutputStream $out = _request("adapterEncryptedLogin", true);
                $out.write_wstring(encryptedString);
                $out.write_wstring(host);
                // The key and the algorithm name go out through IByteArrayHelper as byte data, not
                // as wide strings. No user ID is sent in this variant.
                IByteArrayHelper.write($out, wrappedKey);
                IByteArrayHelper.write($out, algName);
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
                return adapterEncryptedLogin(encryptedString, host, wrappedKey, algName);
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
                return adapterEncryptedLogin(encryptedString, host, wrappedKey, algName);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.adapterEncryptedLogin(encryptedString, host, wrappedKey, algName);
            } finally {
                _servant_postinvoke($so);
            }

        }
    }

    public IEngine
    securelogin(String userID, String encryptedString)
            throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                // Two wide strings, userID then encryptedString, give the same layout as login, so
                // only the operation name separates the two requests.
                OutputStream $out = _request("securelogin", true);
                $out.write_wstring(userID);
                $out.write_wstring(encryptedString);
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
                return securelogin(userID, encryptedString);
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
                return securelogin(userID, encryptedString);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.securelogin(userID, encryptedString);
            } finally {
                _servant_postinvoke($so);
            }

        }
    }

    public IEngine encryptedLogin(String encryptedString, byte[] wrappedKey, byte[] algName) throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("encryptedLogin", true);
                // Same order as adapterEncryptedLogin but without the host: encrypted string, then
                // wrapped key, then algorithm name.
                $out.write_wstring(encryptedString);
                IByteArrayHelper.write($out, wrappedKey);
                IByteArrayHelper.write($out, algName);
                $in = _invoke($out);

                // The result is read the same way as in every other login variant.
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
                return encryptedLogin(encryptedString, wrappedKey, algName);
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
                return encryptedLogin(encryptedString, wrappedKey, algName);
            try {
                IEngineSessionOperations $self = (IEngineSessionOperations) $so.servant;
                return $self.encryptedLogin(encryptedString, wrappedKey, algName);
            } finally {
                _servant_postinvoke($so);
            }

        }
    } // encryptedLogin

    /**
     * Sends the engine reference back and expects no result value, but still waits for the reply
     * so ICxServerError can be reported.
     */
    public void
    logout(IEngine engine)
            throws ICxServerError {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("logout", true);
                // The reference is written with IEngineHelper, the same helper the login methods
                // use to read it.
                IEngineHelper.write($out, engine);
                $in = _invoke($out);
                // An empty reply means success; returning here still passes through finally to
                // release it.
                return;

            } catch (ApplicationException $ex) {
                $in = $ex.getInputStream();
                String _id = $ex.getId();

                if (_id.equals(ICxServerErrorHelper.id()))
                    throw ICxServerErrorHelper.read($in);
                else
                    throw new UNKNOWN("Unexpected User Exception: " + _id);
            } catch (RemarshalException $rm) {
                // No return follows. After the retried call completes, control leaves the catch,
                // runs finally with $in still null, and the method ends.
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
            // The braces keep the retry and the return together. Without the return, execution
            // would fall into the try and dereference the null $so.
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
     * Serves as a round-trip check: it sends no arguments and reads nothing, so success only means
     * a reply arrived. A failed connection surfaces as a CORBA system exception from _invoke,
     * which is not caught here.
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
                // No user exceptions are declared, so any ApplicationException becomes UNKNOWN,
                // whatever its ID.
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

    /**
     * Neither this method nor getSecurity declares ICxServerError, so server-side failures reach
     * callers only as CORBA system exceptions such as UNKNOWN.
     */
    public String getUserRegistry() {
        if (!_is_local()) {
            InputStream $in = null;
            try {
                OutputStream $out = _request("getUserRegistry", true);
                $in = _invoke($out);
                // The result is read as a wide string, matching how the login methods send text.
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
                // The key comes back as a byte array through IByteArrayHelper, the same form in
                // which the encrypted login variants send a wrapped key.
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
                // Read with read_string, a narrow string, unlike the wide strings used elsewhere.
                // The reply must be decoded with the type the server wrote, so switching to
                // read_wstring would misread it.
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
        // Returns a copy so callers cannot alter the shared static array that every instance
        // reports.
        return (String[]) __ids.clone();
    }

    /**
     * Java deserialization hook. It reads the one UTF string written by writeObject, turns it back
     * into an object reference through a default ORB, and adopts that reference's delegate, so the
     * restored stub talks to the same object.
     */
    private void readObject(java.io.ObjectInputStream s) {
        try {
            String str = s.readUTF();
            // ORB.init with null arguments and properties uses the default ORB configuration.
            // string_to_object then parses the stringified reference.
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Serializes the stub as its stringified object reference rather than as its fields, so the
     * stream holds exactly one UTF string for readObject to read back.
     */
    private void writeObject(java.io.ObjectOutputStream s) {
        try {
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Passed to every _servant_preinvoke call so the delegate can check that a co-located servant
     * implements IEngineSessionOperations before each method casts it directly.
     */
    public static final java.lang.Class _opsClass = IEngineSessionOperations.class;

}
