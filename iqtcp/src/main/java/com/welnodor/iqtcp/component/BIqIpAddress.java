/*
 * Holds the host and port of a CNC or controller and never changes them. The host stays the text
 * given to make and is only resolved in getInetAddress, so a bad name fails there with
 * UnknownHostException.
 */
package com.welnodor.iqtcp.component;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSimple;

/**
 * The host and TCP port of a CNC or controller, shown as host:port.
 */
@NiagaraType
public final class BIqIpAddress extends BSimple
{
	public static final BIqIpAddress DEFAULT = make("127.0.0.1", 10001);

	public static BIqIpAddress make(String host, int port)
	{
		return new BIqIpAddress(host, port);
	}

	private BIqIpAddress(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public InetAddress getInetAddress() throws UnknownHostException
	{
		return InetAddress.getByName(host);
	}

	public int getPort()
	{
		return port;
	}

	public String toString()
	{
		return host + ":" + port;
	}

	private final String host;
	private final int port;
}
