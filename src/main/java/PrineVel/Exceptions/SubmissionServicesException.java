/*
 * An InterchangeExceptions subtype carrying the given message object, with no state of its own.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class SubmissionServicesException extends InterchangeExceptions {

	public SubmissionServicesException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
