/*
 * Stand-in for the queue message class of the maker's queue client, which is not served by any
 * package registry: only the members the server calls. The queue work is done over JMS.
 */
package com.ibm.mq;

public class MQMessage {

	public byte[] messageId;
}
