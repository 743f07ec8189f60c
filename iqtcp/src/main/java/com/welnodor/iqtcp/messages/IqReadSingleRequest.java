package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;

/**
 * Reads one text of a device, e.g. S1(V).
 */
public class IqReadSingleRequest extends IqRequest
{
	public IqReadSingleRequest(BIqDevice device, String text)
	{
		super(device, 'R', text.getBytes());
	}

	protected IqResponse makeResponse()
	{
		return new IqReadSingleResponse();
	}
}
