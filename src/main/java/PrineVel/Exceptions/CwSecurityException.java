/*
 * An InterchangeExceptions subtype that only passes its message object to the parent.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class CwSecurityException extends InterchangeExceptions {

	public CwSecurityException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
