/*
 * Receives messages from a queue handle with a fixed pool of requestor threads, turns each into a
 * business object and hands it to a driver callback once its lock is held. The constructor
 * prepares the handle, creates a lock manager and starts one LockRequestor per requested thread,
 * passing itself to each. The loop in listenOptimizedWIP peeks a message, requests a lock, calls
 * processMessage and deletes the message when processMessage says so. The threads share the lock
 * manager, the read monitor and the suspend and shutdown flags. suspendReceive, resumeReceive and
 * stop change those flags and wake any waiting threads.
 */
package PrineVel.Messaging.jms;

import PrineVel.BusinessObject;
import PrineVel.CxContext;
import PrineVel.CxListBuffer;
import PrineVel.CxVector;
import PrineVel.Exceptions.MsgDrvException;
import PrineVel.Exceptions.TransportException;
import PrineVel.Messaging.BusObjMsgObject;
import PrineVel.Messaging.MQSeries.LockManager;
import PrineVel.Messaging.MQSeries.LockRequestor;
import PrineVel.Messaging.MsgCookieContext;
import PrineVel.Messaging.OWIPListener;
import PrineVel.Messaging.SyncDriverCallback;
import PrineVel.WIPServices.MsgContext;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.util.Enumeration;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

public class ReceiveAsyncOWIP implements OWIPListener, IReceiveAsync {
	
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2004.";

	private JMSTransportUtil jmsTransportUtil = null;
	private SyncDriverCallback syncDrvCallback = null;
	private QueueConnection queueConnection = null;
	private String receiveQN = null;
	private JmsOWIPHandle oWipHandle = null;
	private int  threadCnt;

	private LockManager 	m_LockManager;
	/**
	 * Holds every requestor thread started by the constructor; stopThreadsOnError walks this list
	 * to shut each one down.
	 */
	private CxVector     		m_LockRequestors;
	private Object		m_MQReadLock = new Object();

	private boolean      _suspendReceive = false;
	private boolean      _shutdown = false;

	private CxVector threadList = null;

	public ReceiveAsyncOWIP(SyncDriverCallback syncDrvCallback,
							QueueConnection queueConnection,
							JMSTransportUtil jmsTransportUtil,
							String receiveQN,
							JmsOWIPHandle oWipHandle,
							int num) throws JMSException, MsgDrvException {
		this.jmsTransportUtil = jmsTransportUtil;
		this.syncDrvCallback = syncDrvCallback;
		this.queueConnection = queueConnection;
		this.receiveQN = receiveQN;
		this.oWipHandle = oWipHandle;
		
        this.oWipHandle.prepareQforNewEvents();     
         
		m_LockManager = new LockManager(this.jmsTransportUtil.src, 0);
		m_LockRequestors = new CxVector();
		this.threadCnt = num;
		for (int i = 0; i < threadCnt; i++) {
			LockRequestor lrThread = new LockRequestor(this, this.jmsTransportUtil.src,
                jmsTransportUtil.getTraceLevel());
			m_LockRequestors.add(lrThread);
			// For example, queue name Q and three threads give the thread names
			// QReceiveAsyncOWIP0, QReceiveAsyncOWIP1 and QReceiveAsyncOWIP2.
			lrThread.setName(this.receiveQN + "ReceiveAsyncOWIP" + i);
			lrThread.start();
		}
		
		this.jmsTransportUtil.trace("ReceiveAsyncOWIP " + this.threadCnt + " listener(s) started. Listening on queue:" + receiveQN);
	}
	
	// Loop run by each of the fixed number of OWIP requestor threads
	public void listenOptimizedWIP(LockRequestor msgHandler) {
		while (true) {
			if (_shutdown) {
				break;
			}
			// A suspended thread waits on this object until resumeReceive or stop calls notifyAll.
			// Both flags are checked again under the lock, so a notifyAll that came before the wait
			// is not missed. The continue then re-checks _shutdown before it reads again.
			if (_suspendReceive) {
				try {
					synchronized(this) {
						if (_suspendReceive && !_shutdown)
							this.wait();
						continue;
					}
				}
				catch (Exception e) {
					continue;
				}
			}
			
			try {
				MQMessage mqMsg = null;
				// The handler's context is cleared before each read, so a message that fails early
				// never carries the object or context of the message before it.
				msgHandler.m_WIPContext.m_WIPObj = null;
				msgHandler.m_WIPContext.m_MsgCtx = null;
				// The peek and the lock request are made under one monitor, so no other requestor
				// can peek between this thread's peek and its lock request, and lock requests
				// follow the order of the reads.
				synchronized (m_MQReadLock) {
					mqMsg = this.oWipHandle.peekMessage();
					m_LockManager.requestLock(msgHandler);
				}
				if (jmsTransportUtil.isTraceEnabled(5)) {
					jmsTransportUtil.trace("Receive.onMessage received message: " + mqMsg);
				}
			
				// A true result means the message is finished with here: it was unreadable, had no
				// lock object, or was a consume reply. Other messages are not deleted here.
				if (processMessage(msgHandler, mqMsg)) {
					this.oWipHandle.deleteMessage(mqMsg.messageId);
				}
				
				if (msgHandler.isshutdown())
					break;
			} catch (MQException e) {
				// A read or transport failure stops every requestor. The finally block still runs
				// before the continue, and it ends the loop once the handler reports shutdown.
				m_LockManager.releaseLock(msgHandler);
				jmsTransportUtil.log(CxContext.msgs.generateMsg(9077, 6, e.toString()).getFormattedMsg());
				stopThreadsOnError(e);
				continue;
			}
			catch (TransportException te) {
				m_LockManager.releaseLock(msgHandler);
				jmsTransportUtil.log(CxContext.msgs.generateMsg(9077, 6, te.toString()).getFormattedMsg());
				stopThreadsOnError(te);
				continue;
			} finally {
                // release the lock
				m_LockManager.releaseLock(msgHandler);
				if (msgHandler.isshutdown())
					break;
			}
		}
		
	}
	
	/**
	 * Returns whether the caller should delete the message. For example, a reply whose cookie
	 * starts with ConsumeAsyncRequest returns true and is deleted. Any other event gets a
	 * MsgContext holding its message id and returns false.
	 */
	public boolean processMessage(LockRequestor msgHandler, MQMessage mqMsg) throws TransportException {
		CxListBuffer boMsg = null;
        int status = 0;
        boolean isConsume = false;
        boolean getLock = false;

        boMsg = oWipHandle.getBOMsg(mqMsg);
        if (boMsg != null) {
			if (jmsTransportUtil.isTraceEnabled(5)) {
				jmsTransportUtil.trace("Converting the Bomo to String -- " + boMsg.toString());
			}
					
			BusObjMsgObject busObjMsg = jmsTransportUtil.convertCxListToBO(boMsg);
			if (null == busObjMsg) {
				String msgID =  new String(mqMsg.messageId);
				String busObjMsgRxErrorStr = CxContext.msgs.
					generateMsg(9075, 6, msgID).getFormattedMsg();
				jmsTransportUtil.log(busObjMsgRxErrorStr);
				// A message that converts to no business object stops all threads and returns
				// false, so the message is not deleted.
				stopThreadsOnError(new Exception(busObjMsgRxErrorStr));
				return false;
			}

			msgHandler.m_WIPContext.m_WIPObj = busObjMsg;
			BusinessObject bo = busObjMsg.getLockObject();
			if(bo != null) {
				// The event sequence key is the hash of the lock object's key string, so events on
				// the same key get the same value.
				msgHandler.m_WIPContext.m_EventSeqKey = bo.getKeyStr().hashCode();
				String cookie = busObjMsg.getMagicId(); 
				if (cookie.startsWith("ConsumeAsyncRequest")) {
					msgHandler.m_WIPContext.m_MsgCtx = null;
					isConsume = true;
					status = busObjMsg.getStatus();
					if (jmsTransportUtil.isTraceEnabled(3)) {
						String msg = " Status returned is " + status + " cookie " + cookie;
						jmsTransportUtil.trace(msg);
					}
					busObjMsg.getReturnObj().setStatus(status);
					busObjMsg.setCookieContext(new MsgCookieContext(cookie));
					busObjMsg.setWIPObjectStatus (12);
				}
				else
					msgHandler.m_WIPContext.m_MsgCtx = new MsgContext(mqMsg.messageId);
			}
			else {
				String msg = "Cannot get BusinessObject from messages queue, " +
							 "message format may not match the object definition. this bad message had been deleted from delivery queue, And the message is : " + busObjMsg.getMsg().toString(); 
				CxContext.log.logMsg(0, "Server", 6, msg);  
				// Without a lock object the message is logged and true is returned, so the caller
				// deletes it.
				return true;
			}
			
			try {
				// isLockOwner can throw InterruptedException, so it may wait. An interrupt stops
				// all threads and leaves the message undeleted.
				getLock = msgHandler.isLockOwner(true);
			} catch (InterruptedException e) {
				stopThreadsOnError(e);
				return false;
			}

			// Only a requestor that holds its lock hands the object and the manager's request set
			// to the driver callback.
			if (getLock) {
				List lockList = m_LockManager.getRequestSet(msgHandler);
				syncDrvCallback.receiverCallback(oWipHandle, msgHandler, lockList);
			}
           return isConsume;
        }	
		else {
			jmsTransportUtil.log(CxContext.msgs.generateMsg(9075, 6, new String(mqMsg.messageId)).getFormattedMsg());
			// A null list buffer from the handle is logged and reported for deletion.
			return true;
        }
	}

	//----------------------------------------------------------------
	//  Logs the cause, if any, then shuts down the lock manager and
	//  all requestor threads.
	//----------------------------------------------------------------
	private void stopThreadsOnError(Exception exception) {
		if(exception != null) {
			CxContext.log.logMsg(CxContext.msgs.generateMsg(9082, 6,
				jmsTransportUtil.src, exception.getMessage()));
		}

		if (m_LockManager != null)
			m_LockManager.shutdown();
		Enumeration requestor = m_LockRequestors.elements();
		while (requestor.hasMoreElements()) {
			LockRequestor lrThread = (LockRequestor)requestor.nextElement();
			lrThread.errorshutdown();
		}
	}
	
	//-------------------------
	//  Public Methods
	//-------------------------
	public void stop() throws Exception {
		// Threads are stopped before the handle is released, and _shutdown is set only after both;
		// suspended threads are then woken so that they exit.
		stopThreadsOnError(null);
		if (oWipHandle != null) {
			oWipHandle.release();
		}
		_shutdown = true;
		synchronized(this) {
			this.notifyAll();
		}
		// The connection, queue name and callback are dropped only after the threads have been
		// told to stop and have been woken.
		queueConnection = null;
		receiveQN = null;
		syncDrvCallback = null;
	}

	public void setSyncDrvCallback(SyncDriverCallback syncDrvCallback) {
		this.syncDrvCallback = syncDrvCallback;
	}

	public void suspendReceive() {
		try {
			// The flag is set before the handle is suspended, so each loop thread blocks on this
			// object at its next pass. Failures are logged, not thrown.
			_suspendReceive = true;
			if (oWipHandle != null) 
				oWipHandle.suspendReceive();
			CxContext.log.logMsg("Suspend ReceiveAsyncOWIP for queue " + receiveQN);
		}
		catch (Exception e) {
			CxContext.log.logMsg(e);
		}
	}

	public void resumeReceive() {
		try {
			// The flag is cleared and waiting threads are woken before the handle resumes, so
			// those threads go back to reading.
			_suspendReceive = false;
			synchronized(this) {
				this.notifyAll();
			}
			if (oWipHandle != null) 
				oWipHandle.resumeReceive();
			CxContext.log.logMsg("Resume ReceiveAsyncOWIP for queue " + receiveQN);
		}
		catch (Exception e) {
			CxContext.log.logMsg(e);
		}
	}

}
