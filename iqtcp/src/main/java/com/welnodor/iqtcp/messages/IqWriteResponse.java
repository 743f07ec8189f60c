package com.welnodor.iqtcp.messages;

/**
 * Response to a write: ACK when the device took it, NAK when it refused it.
 */
public class IqWriteResponse extends IqReadResponse
{
	public boolean isAck()
	{
		return getResponseCode() == ACK;
	}

	public boolean isNak()
	{
		return getResponseCode() == NAK;
	}
}
