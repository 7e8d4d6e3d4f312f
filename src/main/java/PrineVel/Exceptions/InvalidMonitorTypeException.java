/*
 * An InterchangeExceptions subtype with no state of its own beyond the message object.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class InvalidMonitorTypeException extends InterchangeExceptions {

	public InvalidMonitorTypeException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
