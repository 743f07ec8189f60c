package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqTcpDevice;
import com.tridium.basicdriver.message.Message;

import javax.baja.sys.BRelTime;

/**
 * One request of a BIqTcpDevice, run on the device's dispatcher: it transmits the message through
 * the device's comm, and getResponse waits for the outcome.
 */
public class IqTCPSendRequest implements Runnable {

	public IqTCPSendRequest(BIqTcpDevice device, Message message, BRelTime timeout, int retryCount) {
		this.device = device;
		this.message = message;
		this.timeout = timeout;
		this.retryCount = retryCount;
	}

	public void run() {
		Message res = null;
		try {
			res = device.getComm().transmit(message, timeout, retryCount);
		} catch (Exception e) {
			device.getIqNetwork().getLogger().fine(e.toString());
		}
		synchronized (this) {
			response = res;
			done = true;
			notifyAll();
		}
	}

	/**
	 * Waits until the request has run, at most timeout ms (0 waits as long as it takes), and
	 * returns its response or null.
	 */
	public synchronized Message getResponse(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		try {
			while (!done && (timeout == 0 || System.currentTimeMillis() < end))
				wait(timeout == 0 ? 0 : Math.max(1, end - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return response;
	}

	private final BIqTcpDevice device;
	private final Message message;
	private final BRelTime timeout;
	private final int retryCount;
	private Message response;
	private boolean done = false;
}
