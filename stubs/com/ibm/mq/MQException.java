/*
 * Stand-in for the exception of the maker's queue client, which is not served by any package
 * registry: a failure of the queue work, which is done over JMS.
 */
package com.ibm.mq;

public class MQException extends Exception {

	public MQException(String message, Throwable cause) {
		super(message, cause);
	}
}
