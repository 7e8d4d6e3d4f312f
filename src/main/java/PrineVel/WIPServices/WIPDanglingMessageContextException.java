/*
 * Signals a WIP failure about a dangling message context, carrying its exception object to the
 * base exception.
 */
package PrineVel.WIPServices;

import PrineVel.Exceptions.InterchangeExceptions;

import PrineVel.CxExceptionObject;

public class WIPDanglingMessageContextException extends InterchangeExceptions {

	public WIPDanglingMessageContextException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
