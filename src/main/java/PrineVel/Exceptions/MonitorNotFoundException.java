/*
 * An InterchangeExceptions subtype whose one constructor hands its message object to the parent.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class MonitorNotFoundException extends InterchangeExceptions {

	public MonitorNotFoundException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
