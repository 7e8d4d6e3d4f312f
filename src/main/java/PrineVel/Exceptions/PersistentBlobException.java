/*
 * The accessor returns the cause when it is a PersistentSessionException, otherwise null; the
 * constructor sets no cause, so it comes only from initCause.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class PersistentBlobException extends InterchangeExceptions {

	public PersistentBlobException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}

	public PersistentSessionException getPersistentSessionExceptionObject() {
		return getCause() instanceof PersistentSessionException ? (PersistentSessionException) getCause() : null;
	}
}
