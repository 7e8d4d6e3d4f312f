package PrideTia;

/**
 * The operation of one logged-in session: it hands out the session's transport session.
 */
public interface IEngineOperations {
  PrideTia.ITransportSession IgetTransportSession () throws PrideTia.ICxServerError;
} // interface IEngineOperations
