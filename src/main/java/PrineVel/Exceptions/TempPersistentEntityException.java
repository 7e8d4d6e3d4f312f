/*
 * Parent of PersistentBusObjStateException; it only forwards its message object to
 * InterchangeExceptions.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class TempPersistentEntityException extends InterchangeExceptions {

	public TempPersistentEntityException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
