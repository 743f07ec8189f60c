/*
 * Runs the receive side of the iQ TCP link as a socket state machine on the comm thread. receive
 * keeps calling machineState while the receiver is alive: the pending state connects, the open
 * state reads one byte, and the reject state waits before reconnecting. Bytes are framed from STX
 * to ETX, and each complete frame goes to the comm's receive. connectSocket uses the device's
 * address for a device comm and the gateway's address otherwise, and it wires the socket streams
 * into both this receiver and the comm's transmitter. startSocket, stopSocket and a failed
 * writeOutputStream also set the state from outside the loop.
 */
package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;
import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.messages.IqMessage;
import com.welnodor.iqtcp.messages.IqMessageConst;
import com.welnodor.iqtcp.messages.IqReceivedMessage;
import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.Clock;

/**
 * IqTCPCommReceiver is a TCP/IP version of the IqCommReceiver object.
 *
 */
public class IqTCPCommReceiver extends CommReceiver {

	// receive states
	static final int IDLE = 0;
	/**
	 * READ_DATA means an STX has been seen and bytes are collected until ETX.
	 */
	static final int READ_DATA = 1;

	// socket states
	public static final int SOCKET_IDLE = 0;
	/**
	 * In pending the next pass connects, in open it reads, and in reject it waits until rejectTime
	 * passes.
	 */
	static final int SOCKET_PENDING = 1;
	static final int SOCKET_OPEN = 2;
	static final int SOCKET_REJECT = 3;

	// a wait time if base units rejects connection
	static final long SOCKET_REJECT_WAIT_TIME = 5000;

	// /////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////

	/**
	 * Default constructor.
	 */
	public IqTCPCommReceiver(BIqNetwork basicNetwork) {
		// This field is used for logging; connectSocket reads the gateway address from the comm's
		// own network instead.
		network = basicNetwork;
	}

	// /////////////////////////////////////////////////////////////////
	// Connections
	// /////////////////////////////////////////////////////////////////

	protected void startSocket() {
		// Only the state changes here; the connect itself happens on the comm thread's next
		// machineState pass.
		state = SOCKET_PENDING;
	}

	protected void stopSocket() {
		// The streams are detached from this receiver and from the transmitter before the socket
		// is closed.
		clearIOStream();
		closeSocket();
		state = SOCKET_IDLE;
	}

	// /////////////////////////////////////////////////////////////////
	// Receiving
	// /////////////////////////////////////////////////////////////////

	protected ReceivedMessage receive() throws Exception {
		// The loop ends only when machineState returns true, which happens only in SOCKET_IDLE, or
		// when the receiver is no longer alive. Frames are delivered through getComm().receive
		// inside readData, so the method always returns null.
		boolean done = false;
		while ((!done) && isAlive()) {
			done = machineState();
		}

		return null;
	}

	// /////////////////////////////////////////////////////////////////
	// State Machine
	// /////////////////////////////////////////////////////////////////

	private boolean machineState() {
		// State Contol
		switch (state) {
			// The idle state releases the socket and ends the receive loop.
			case SOCKET_IDLE:
				clearIOStream();
				closeSocket();
				return true;
			case SOCKET_PENDING:
				try {
					// Each attempt starts from a closed socket, so any socket left from before is
					// dropped first.
					clearIOStream();
					closeSocket();
					if (connectSocket()) {
						state = SOCKET_OPEN;
					}
				}

				catch (Exception e) {
					// After a failed connect the thread waits 100 ms and the state stays pending,
					// so the next pass tries again.
					try {
						Thread.sleep(100);
					} catch (Exception ignore) {
					}
				}

				break;

			case SOCKET_OPEN:
				// The 100 ms read timeout makes a SocketTimeoutException mean only that no byte
				// arrived. Any other exception sends the state back to pending for a reconnect.
				try {
					readData();
				}

				catch (Exception e) {
					// check for read time-out
					if (!(e instanceof SocketTimeoutException)) {
						state = SOCKET_PENDING;
					}
				}

				break;

			case SOCKET_REJECT:
				// Clock.ticks counts milliseconds, so a rejection waits at least 5000 ms,
				// rechecked every 2 s.
				if (Clock.ticks() > rejectTime) {
					state = SOCKET_PENDING;
					break;
				}

				try {
					Thread.sleep(2000);
				} catch (Exception ignore) {
				}

				break;

			default:
				break;
		}

		// Returning false keeps the receive loop running.
		return false;
	}

	// /////////////////////////////////////////////////////////////////
	// Reading
	// /////////////////////////////////////////////////////////////////

	private void readData() throws IOException {
		// The read blocks for at most the 100 ms socket timeout and then throws
		// SocketTimeoutException to machineState.
		int charIn = getInputStream().read();

		// end of stream
		if (charIn == -1) {
			// End of stream means the peer closed the connection. No reconnect is tried until 5000
			// ms from now.
			rejectTime = Clock.ticks() + SOCKET_REJECT_WAIT_TIME;
			state = SOCKET_REJECT;
			return;
		}

		charIn = charIn & 0xff; // keep the low byte only

		// receive data - IQ packets only!!!
		// Bytes are passed through IqUtil.trimOddResponse before frame checks.
		charIn = IqUtil.trimOddResponse(charIn);

		switch (rcvState) {
			// STX opens a frame, and bytes outside a frame are discarded. Inside a frame, ETX
			// closes it.
			case IDLE:
				if (charIn == IqMessageConst.STX) {
					rcvBuffer.reset();
					rcvBuffer.write((byte) charIn);
					rcvState = READ_DATA;
				} else {
					rcvBuffer.reset();
				}
				break;

			case READ_DATA:
				// ETX is stored as well, so each frame passed on runs from STX to ETX inclusive.
				rcvBuffer.write((byte) charIn);

				if (charIn == IqMessageConst.ETX) {
					rcvState = IDLE;

					// One IqReceivedMessage is reused for every frame. The call to receive runs on
					// this thread, so the message holds this frame's bytes only until the next
					// ETX.
					if (msg == null) {
						msg = new IqReceivedMessage(rcvBuffer.getBytes(), rcvBuffer.getLength());
					} else {
						msg.setBytes(rcvBuffer.getBytes());
						msg.setLength(rcvBuffer.getLength());
					}

					// receive message for the Comm
					getComm().receive(msg);
				}
				break;

			default:
				break;
		}
	}

	// /////////////////////////////////////////////////////////////////
	// Connection
	// /////////////////////////////////////////////////////////////////

	protected boolean connectSocket() throws IOException {
		// connect
		if (getComm() instanceof IqTCPDeviceComm) {
			BIqTcpDevice device = ((IqTCPDeviceComm) getComm()).getTCPDevice();
			InetAddress address = device.getIpAddress().getInetAddress();

			if (address != null) {
				// The socket connects at once; a refused or unreachable address throws to
				// machineState, which retries after 100 ms.
				commSocket = new Socket(address, device.getIpAddress().getPort());

				if (commSocket != null) {
					setNextReadTimeout();
					createIOStream();
					rcvState = IDLE;

					network.getLogger().fine("Create TCP socket connection -> " + device.getIpAddress().toString());

					// force cnc update
					device.cncUpdate();
				}
			}
		} else {
			// A comm that is not a device comm is taken to belong to a BIqTcpGateway. This local
			// variable hides the network field.
			BIqTcpGateway network = (BIqTcpGateway) getComm().getNetwork();
			InetAddress address = network.getIpAddress().getInetAddress();

			if (address != null) {
				commSocket = new Socket(address, network.getIpAddress().getPort());

				if (commSocket != null) {
					setNextReadTimeout();
					createIOStream();
					rcvState = IDLE;

					network.getLogger().fine("Create TCP socket connection -> " + network.getIpAddress().toString());

					// force cnc update
					network.ping();
				} else {
					network.setCnc(0);
				}
			}
		}

		// A null address skips the connect and leaves commSocket null from the earlier
		// closeSocket. The method then returns false, so the state stays pending.
		return (commSocket != null);
	}

	protected void closeSocket() {
		if (commSocket != null) {
			network.getLogger().fine("Close TCP socket");

			try {
				commSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// commSocket is cleared even when close throws, so the next connect starts from nothing.
		commSocket = null;
	}

	protected void clearIOStream() {
		setInputStream(null);
		getComm().getCommTransmitter().setOutputStream(null);
		out = null;
	}

	protected void createIOStream() throws IOException {
		setInputStream(commSocket.getInputStream());
		// The transmitter writes through this same socket output stream.
		out = commSocket.getOutputStream();
		getComm().getCommTransmitter().setOutputStream(out);
	}

	protected void setNextReadTimeout() {
		try {
			// The 100 ms timeout keeps each read short, so the loop regularly rechecks isAlive and
			// the state.
			commSocket.setSoTimeout(100);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void writeOutputStream(Message message) throws Exception {
		// A failed write only marks the socket for reconnect; the exception is not passed back to
		// the caller.
		try {
			byte[] b = ((IqMessage) message).getWrites();
			out.write(b);
			out.flush();
		} catch (Exception e) {
			state = SOCKET_PENDING;
		}
	}

	public int getSocketState() {
		return state;
	}

	// /////////////////////////////////////////////////////////////////
	// private fields
	// /////////////////////////////////////////////////////////////////

	private int state = SOCKET_IDLE;

	private Socket commSocket = null;
	private OutputStream out = null;

	private long rejectTime = 0;

	/**
	 * This message object is reused for every received frame.
	 */
	protected IqReceivedMessage msg = null;
	private int rcvState = IDLE;
	protected ByteBuffer rcvBuffer = new ByteBuffer();

	private BIqNetwork network;
}
