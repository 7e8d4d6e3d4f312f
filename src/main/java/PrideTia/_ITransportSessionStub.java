/*
 * Client stub that turns each ITransportSession call into a CORBA request on this object
 * reference. Isend and IsendEnvelope go through send, which carries one wide string each way.
 * deploy, asyncDeploy and export go through call, which marshals its arguments in order and reads
 * back one value that the caller casts. Both helpers release the reply stream in finally, and both
 * rebuild the request when the ORB raises RemarshalException.
 */
package PrideTia;

import java.io.Serializable;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.ObjectImpl;
import org.omg.CORBA_2_3.portable.OutputStream;

import PrineVel.metadata.client.DeployInitReport;
import PrineVel.metadata.client.ExportResult;
import PrineVel.metadata.client.FileContent;
import PrineVel.metadata.client.ProcessingInstructions;
import PrineVel.metadata.client.ServiceRunReport;
import PrineVel.metadata.model.ArtifactSet;

/**
 * Client-side proxy for ITransportSession, on the pattern of _IEngineSessionStub.
 */
public class _ITransportSessionStub extends ObjectImpl implements ITransportSession {
    /**
     * Repository id this stub reports; _ids hands out a copy, so a caller changing that array
     * leaves this one intact.
     */
    private static String[] __ids = {
            "IDL:PrideTia/ITransportSession:1.0"
    };

    public String Isend(String soapRequest) throws ICwServerException {
        return send("Isend", soapRequest);
    }

    public String IsendEnvelope(String soapRequest) throws ICwServerException {
        return send("IsendEnvelope", soapRequest);
    }

    /**
     * The operation name passed in is the only difference between the two SOAP calls on the wire.
     */
    private String send(String operation, String soapRequest) throws ICwServerException {
        InputStream $in = null;
        try {
            OutputStream $out = (OutputStream) _request(operation, true);
            $out.write_wstring(soapRequest);
            $in = (InputStream) _invoke($out);
            return $in.read_wstring();
        } catch (ApplicationException $ex) {
            $in = (InputStream) $ex.getInputStream();
            // ICwServerException is the only user exception recognised here: its id selects
            // unmarshalling from the reply stream, and any other id becomes a CORBA UNKNOWN.
            if ($ex.getId().equals(ICwServerExceptionHelper.id()))
                throw ICwServerExceptionHelper.read($in);
            throw new UNKNOWN("Unexpected User Exception: " + $ex.getId());
        } catch (RemarshalException $rm) {
            // A fresh request is built with the same arguments; no retry count is kept.
            return send(operation, soapRequest);
        } finally {
            _releaseReply($in);
        }
    }

    public ServiceRunReport deploy(FileContent deployContent, ProcessingInstructions instructions) {
        return (ServiceRunReport) call("deploy", deployContent, instructions);
    }

    public DeployInitReport asyncDeploy(FileContent deployContent, ProcessingInstructions instructions) {
        return (DeployInitReport) call("asyncDeploy", deployContent, instructions);
    }

    public ExportResult export(ArtifactSet arts, boolean includeDataCollection, boolean processAsBLOB) {
        return (ExportResult) call("export", arts, includeDataCollection, processAsBLOB);
    }

    /** Sends the values (booleans as booleans) and reads the reply's value. */
    private Serializable call(String operation, Serializable... args) {
        InputStream $in = null;
        try {
            OutputStream $out = (OutputStream) _request(operation, true);
            for (Serializable arg : args) {
                // A Boolean goes out as a primitive boolean rather than a value, so export's two
                // flags are sent that way; every other argument is written as a value.
                if (arg instanceof Boolean)
                    $out.write_boolean((Boolean) arg);
                else
                    $out.write_value(arg);
            }
            $in = (InputStream) _invoke($out);
            return $in.read_value();
        } catch (ApplicationException $ex) {
            $in = (InputStream) $ex.getInputStream();
            // call recognises no user exceptions, so every application exception reply becomes
            // UNKNOWN carrying its id.
            throw new UNKNOWN("Unexpected User Exception: " + $ex.getId());
        } catch (RemarshalException $rm) {
            return call(operation, args);
        } finally {
            _releaseReply($in);
        }
    }

    public String[] _ids() {
        return (String[]) __ids.clone();
    }
}
