/*
 * An InterchangeExceptions subtype with one constructor that forwards the message object to the
 * parent.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class IndirectGetMethodException extends InterchangeExceptions {

	public IndirectGetMethodException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
