package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;

/**
 * The comm of one BIqTcpDevice: its own socket to the device's ipAddress.
 */
public class IqTCPDeviceComm extends IqTCPComm {

	public IqTCPDeviceComm(BIqNetwork network, BIqTcpDevice device) {
		super(network);
		this.device = device;
	}

	public BIqTcpDevice getTCPDevice() {
		return device;
	}

	private final BIqTcpDevice device;
}
