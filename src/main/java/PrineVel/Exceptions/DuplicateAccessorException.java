/*
 * A PersistentSessionException subtype, so it inherits the deadlock check, and it adds only a
 * constructor.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class DuplicateAccessorException extends PersistentSessionException {

	public DuplicateAccessorException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}
}
