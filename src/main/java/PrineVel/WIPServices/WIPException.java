/*
 * Signals a general WIP failure, passing the exception object to the base exception.
 */
package PrineVel.WIPServices;

import PrineVel.Exceptions.InterchangeExceptions;

import PrineVel.CxExceptionObject;

public class WIPException extends InterchangeExceptions {

	public WIPException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
