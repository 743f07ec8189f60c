package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;

/**
 * Writes data to a device: a point value, the clock or a time zone day, with the PIN prefix when
 * the device has a PIN.
 */
public class IqWriteRequest extends IqRequest
{
	public IqWriteRequest(BIqDevice device, byte[] data)
	{
		super(device, 'W', data);
	}

	protected IqResponse makeResponse()
	{
		return new IqWriteResponse();
	}
}
