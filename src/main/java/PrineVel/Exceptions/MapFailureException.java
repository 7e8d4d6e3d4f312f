/*
 * An InterchangeExceptions subtype that only forwards its message object to the parent.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class MapFailureException extends InterchangeExceptions {

	public MapFailureException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
