package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.messages.IqInputStream;
import com.welnodor.iqtcp.messages.IqMessage;
import com.welnodor.iqtcp.messages.IqMessageConst;
import com.welnodor.iqtcp.messages.IqOutputStream;
import com.welnodor.iqtcp.messages.IqReadCncRequest;
import com.welnodor.iqtcp.messages.IqReceivedMessage;
import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.comm.CommTransaction;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BasicException;

import java.util.logging.Level;

import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;

/**
 * IqTCPComm is a TCP/IP version of the IqComm object.
 *
 */
public class IqTCPComm extends Comm {

	// /////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	public IqTCPComm(BIqNetwork basicNetwork) {
		// Pairs the TCP receiver with an IqTCPNetworkTransmitter.
		super(basicNetwork, new IqTCPCommReceiver(basicNetwork), new IqTCPNetworkTransmitter());

	}

	/**
	 * Constructor.
	 */
	public IqTCPComm(BIqNetwork basicNetwork, CommTransmitter tDriver) {
		super(basicNetwork, new IqTCPCommReceiver(basicNetwork), tDriver);
	}

	/**
	 * Constructor.
	 */
	public IqTCPComm(BBasicNetwork basicNetwork, CommReceiver rDriver) {
		// Uses only the supplied receiver and leaves transmitter setup to the base Comm.
		super(basicNetwork, rDriver);
	}

	// /////////////////////////////////////////////////////////////////
	// Comm
	// /////////////////////////////////////////////////////////////////

	protected boolean started() throws Exception {
		// The receiver is marked alive before its thread starts, so the receive loop does not exit
		// on its first check. startSocket then sets the state to pending, and the thread opens the
		// connection.
		getCommReceiver().setAlive(true);
		commThread = new Thread(getCommReceiver(), "IqTCPComm:" + getNetwork());
		commThread.start();
		commThread.setPriority(Thread.NORM_PRIORITY);
		((IqTCPCommReceiver) getCommReceiver()).startSocket();
		return true;
	}

	/**
	 * Clearing alive and interrupting the thread end the receive loop. The socket is then closed,
	 * and a gateway's cnc is reset to 0.
	 */
	protected void stopped() throws Exception {
		getCommReceiver().setAlive(false);
		if (commThread != null) {
			commThread.interrupt();
		}
		((IqTCPCommReceiver) getCommReceiver()).stopSocket();
		if (getNetwork() instanceof BIqTcpGateway) {
			((BIqTcpGateway) getNetwork()).setCnc(0);
		}
	}

	public Message transmit(Message msg, BRelTime responseTimeout, int retryCount) throws BasicException {
		// prepare multi response buffer
		if (((IqMessage) msg).hasMultipleResponse()) {
			// A fresh buffer replaces any left over under the same counter. The counter must be
			// below 101.
			multiResp[((IqMessage) msg).getMessageCounter()] = new MultipleResponse();
		}

		return super.transmit(msg, responseTimeout, retryCount);
	}

	/**
	 * Receives, processes, and routes a message. This method overrides the base
	 * method to implement any required predefined receive functions. If the
	 * message is routed, it is routed with the routeToListeners() method.
	 */
	public void receive(ReceivedMessage msg) {
		// Null and zero-length frames are dropped.
		if (msg == null) {
			return;
		}

		IqReceivedMessage rcvMsg = (IqReceivedMessage) msg;

		if (rcvMsg.getLength() == 0) {
			return;
		}

		// reply to who is
		if (rcvMsg.whoIs()) {
			// Who-is queries are answered here and never routed: a CNC query gets the fixed
			// response, and anything else gets a supervisor reply built from the frame's
			// addresses.
			if (rcvMsg.isCnc()) {
				try {
					getCommTransmitter().writeBytes(IqReadCncRequest.getResponseBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					getCommTransmitter().writeBytes(IqReadCncRequest.getResponseSupervisorBytes(
							rcvMsg.getSourceAddress(), rcvMsg.getDestAddress(), rcvMsg.getLanAddr()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return;
		}

		// ignore unsolicited alarms
		if (rcvMsg.isAlarm()) {
			return;
		}

		// route unsolicited messages from the base unit
		if (msg.getUnsolicited()) {
			routeToListeners(msg);
		}
		// handle received messages
		else {
			handleReceivedMessage(msg);
		}
	}

	/**
	 * Response message received handler. Collects multiple response messages
	 * into one response before completing the transaction.
	 * 
	 * @param msg
	 *            received message
	 * @return true if the message was handled by this method.
	 */
	protected boolean handleReceivedMessage(ReceivedMessage msg) {
		// Responses are matched on the tag. A response with no matching transaction is not handled
		// here.
		Object tag = msg.getTag();
		CommTransaction transaction;
		transaction = getCommTransactionManager().getCommTransactionMatch(tag);

		if (transaction == null) {
			return false;
		}

		getNetwork().incrementReceived();

		// normal debug logging
		if (getNetwork().getLogger().isLoggable(Level.FINE)) {
			getNetwork().getLogger().fine("**** Received message: " + msg.toDebugString());
		}

		// handle multiple response messages here
		if (((IqMessage) transaction.getRequestMessage()).hasMultipleResponse()) {
			// The tag must be a BInteger, as set in BIqTcpGateway.sendSync.
			int msgCounter = ((BInteger) tag).getInt();

			if (multiResp[msgCounter] != null) {
				IqReceivedMessage rcvMsg = (IqReceivedMessage) msg;

				IqInputStream in = new IqInputStream(rcvMsg.getBytes(), 0, rcvMsg.getLength());
				// The response code is the third byte from the end of the frame.
				in.skip(in.available() - 3);// move to response code
				int resCode = in.read();

				// Code 1 means more packets follow. The first packet is kept whole except its last
				// 3 bytes, and later ones also lose their 9 leading bytes. Returning false keeps
				// the transaction waiting.
				if (resCode == IqMessageConst.MORE_PACKETS) {
					in.reset();
					// store response until complete
					if (!multiResp[msgCounter].isMoreData()) {
						((IqMessage) transaction.getRequestMessage()).setLongDataResponse();
						multiResp[msgCounter].setMoreData(true);
						multiResp[msgCounter].write(in, 0, in.available() - 3);
					} else {
						in.skip(9);// skip response code, start address and count
						multiResp[msgCounter].write(in, 0, in.available() - 3);
					}

					return false;
				} else if (resCode == IqMessageConst.LAST_PACKET) {
					in.reset();
					in.skip(9);// skip response code, start address and count
					multiResp[msgCounter].write(in, 0, in.available());// write including checksum
				}

				// last packet or error
				if (multiResp[msgCounter].isMoreData()) {
					multiResp[msgCounter].setMoreData(false);
					IqReceivedMessage resMessage = new IqReceivedMessage(multiResp[msgCounter].getBytes(),
							multiResp[msgCounter].getSize());

					// The transaction's monitor must be held to call notify() on it.
					synchronized (transaction) {
						// Once the waiting request has given up, the assembled response is
						// discarded.
						if (!transaction.isUsed()) {
							// unmatched response is treated as unsolicited
							if (getNetwork().getLogger().isLoggable(Level.FINE)) {
								getNetwork().getLogger().fine("Unmatched response received - assuming unsolicited");
							}
							return false;
						}

						// set response message to transaction
						transaction.setResponseMessage(transaction.getRequestMessage().toResponse(resMessage));

						// set response received flag and notify waiting thread
						transaction.setComplete(true);
						transaction.notify();
						return true;
					}
				}

				return super.handleReceivedMessage(rcvMsg);
			}
		}

		return super.handleReceivedMessage(msg);
	}

	// multiple response handling
	class MultipleResponse {
		/**
		 * Copies len bytes from the stream's current position. off does not change the start.
		 */
		public void write(IqInputStream in, int off, int len) {
			for (int i = 0; i < len; i++) {
				out.write(in.read());
			}
		}

		public void write(IqInputStream in) {
			int len = in.available();
			for (int i = 0; i < len; i++) {
				out.write(in.read());
			}
		}

		public byte[] getBytes() {
			return out.toByteArray();
		}

		public int getSize() {
			return out.size();
		}

		public void reset() {
			out.reset();
		}

		public boolean isMoreData() {
			return moreData;
		}

		public void setMoreData(boolean moreData) {
			this.moreData = moreData;
		}

		private boolean moreData = false;
		private IqOutputStream out = new IqOutputStream();
	}

	/**
	 * 101 slots, indexed directly by message counter values 0 to 100.
	 */
	private MultipleResponse[] multiResp = new MultipleResponse[101];

	/**
	 * Comm thread.
	 */
	private Thread commThread = null;
}
