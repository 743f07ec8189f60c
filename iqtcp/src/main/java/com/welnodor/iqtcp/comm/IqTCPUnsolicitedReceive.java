package com.welnodor.iqtcp.comm;

/**
 * IqTCPUnsolicitedReceive is created by the network to receive unsolicited
 * messages from the iQ base unit.
 * 
 * 
 */

public class IqTCPUnsolicitedReceive implements Runnable {
	public void start() {
		alive = true;
		myThread = new Thread(this, "IqTCPUnsolicited");
		myThread.start();
	}

	public void stop() {
		alive = false;

		if (myThread != null) {
			myThread.interrupt();
			myThread = null;
		}
	}

	public void run() {
		// Creates the manager only if receiveMessage has not, so elements queued before run starts
		// are kept.
		synchronized (this) {
			if (unsolicitedMessageManager == null)
				unsolicitedMessageManager = new TLinkedListManager("IqTCPUnsolicitedReceiveManager");
		}

		while (alive) {
			MessageElement ume = null;

			try {
				// Waits at most 250 ms so the alive flag is rechecked. An interrupt from stop ends
				// the wait.
				ume = (MessageElement) unsolicitedMessageManager.removeFromHead(250);
			} catch (InterruptedException ie) {
				ume = null;
			}

		}
	}

	/**
	 * Creates the manager if run has not created it yet.
	 */
	public synchronized void receiveMessage(MessageElement messageElement) {
		if (unsolicitedMessageManager == null) {
			unsolicitedMessageManager = new TLinkedListManager("IqTCPUnsolicitedReceiveManager");
		}

		unsolicitedMessageManager.addToTail(messageElement);
	}

	// private fields
	private TLinkedListManager unsolicitedMessageManager = null;
	private boolean alive = false;
	private Thread myThread;
}
