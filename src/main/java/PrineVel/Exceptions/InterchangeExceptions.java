package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

/**
 * The root of the server's checked exceptions. Each carries a message object, whose text is the
 * exception's message.
 */
public class InterchangeExceptions extends Exception {

	private final CxExceptionObject exceptionObject;

	public InterchangeExceptions(CxExceptionObject exceptionObject) {
		super(exceptionObject == null ? null : exceptionObject.getMsg());
		this.exceptionObject = exceptionObject;
	}

	public InterchangeExceptions(String text) {
		this(new CxExceptionObject(null, 0, 6, text));
	}

	public CxExceptionObject getExceptionObject() {
		return exceptionObject;
	}
}
