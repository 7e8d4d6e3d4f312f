/*
 * An InterchangeExceptions subtype whose only member is a constructor that forwards its message
 * object.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class PersistentFailedEventKeysException extends InterchangeExceptions {

	public PersistentFailedEventKeysException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
