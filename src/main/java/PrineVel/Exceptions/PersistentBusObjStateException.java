/*
 * Subtype of TempPersistentEntityException. It is built from a message object, optionally with a
 * PersistentSessionException set as its cause, or from plain text wrapped as message 0 at severity
 * 6.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class PersistentBusObjStateException extends TempPersistentEntityException {

	public PersistentBusObjStateException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}

	public PersistentBusObjStateException(CxExceptionObject exceptionObject, PersistentSessionException cause) {
		super(exceptionObject);
		initCause(cause);
	}

	public PersistentBusObjStateException(String text) {
		super(new CxExceptionObject(null, 0, 6, text));
	}
}
