package com.welnodor.iqtcp.comm;

import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;

/**
 * Sends requests through the socket of the comm's IqTCPCommReceiver.
 */
public class IqTCPNetworkTransmitter extends CommTransmitter {

	public void writeMessage(Message msg) throws Exception {
		((IqTCPCommReceiver) getComm().getCommReceiver()).writeOutputStream(msg);
	}
}
