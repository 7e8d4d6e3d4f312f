/*
 * An InterchangeExceptions subtype told apart from its parent by type alone, holding the given
 * message.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class EventManagementException extends InterchangeExceptions {

	public EventManagementException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
