/*
 * An InterchangeExceptions subtype that carries the given message object and nothing else.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class MethodNotImplementedException extends InterchangeExceptions {

	public MethodNotImplementedException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
