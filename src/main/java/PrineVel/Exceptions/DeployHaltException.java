/*
 * Carries an error code and an artifact list alongside the message object. The two-argument
 * constructor builds a message with that code as its number and text at severity 6. The
 * one-argument form leaves the code 0 and the list null.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class DeployHaltException extends InterchangeExceptions {

	public DeployHaltException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}

	private int errorCode;
	private java.util.List artifacts;

	public DeployHaltException(CxExceptionObject exceptionObject, int errorCode, java.util.List artifacts) {
		super(exceptionObject);
		this.errorCode = errorCode;
		this.artifacts = artifacts;
	}

	public DeployHaltException(int errorCode, java.util.List artifacts) {
		this(new CxExceptionObject(null, errorCode, 6, String.valueOf(errorCode)), errorCode, artifacts);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
