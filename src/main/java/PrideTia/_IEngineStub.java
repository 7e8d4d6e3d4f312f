/*
 * Client proxy for IEngine. IgetTransportSession sends a request that expects a reply and reads
 * back a transport-session reference. A user-exception reply becomes ICxServerError or UNKNOWN.
 */
package PrideTia;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA_2_3.portable.ObjectImpl;

/**
 * Client-side proxy for IEngine, on the pattern of _IEngineSessionStub.
 */
public class _IEngineStub extends ObjectImpl implements IEngine {
    private static String[] __ids = {
            "IDL:PrideTia/IEngine:1.0"
    };

    public ITransportSession IgetTransportSession() throws ICxServerError {
        InputStream $in = null;
        try {
            $in = _invoke(_request("IgetTransportSession", true));
            return ITransportSessionHelper.read($in);
        } catch (ApplicationException $ex) {
            $in = $ex.getInputStream();
            // Only ICxServerError is declared, so any other user-exception id becomes the system
            // exception UNKNOWN.
            if ($ex.getId().equals(ICxServerErrorHelper.id()))
                throw ICxServerErrorHelper.read($in);
            throw new UNKNOWN("Unexpected User Exception: " + $ex.getId());
        } catch (RemarshalException $rm) {
            // On a remarshal request the whole call is retried by recursion.
            return IgetTransportSession();
        } finally {
            // This runs on every path, so the reply stream is released even when an exception is
            // thrown.
            _releaseReply($in);
        }
    }

    public String[] _ids() {
        return (String[]) __ids.clone();
    }
}
