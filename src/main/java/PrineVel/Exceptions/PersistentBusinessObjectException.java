/*
 * An InterchangeExceptions subtype that holds the message object it is given and adds nothing
 * more.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class PersistentBusinessObjectException extends InterchangeExceptions {

	public PersistentBusinessObjectException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
