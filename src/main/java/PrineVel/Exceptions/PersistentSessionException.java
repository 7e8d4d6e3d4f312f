package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;

public class PersistentSessionException extends InterchangeExceptions {

	public PersistentSessionException(CxExceptionObject exceptionObject) {
		super(exceptionObject);
	}

	/** Deadlocks and lock time-outs (SQL states 40001 and 40XL1/40XL2) can be retried. */
	public boolean isThisADeadlockException() {
		return getCause() instanceof java.sql.SQLException
			&& String.valueOf(((java.sql.SQLException) getCause()).getSQLState()).startsWith("40");
	}
}
