package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;

/**
 * Learns the points of one module of a device, e.g. Z for time zones. A long answer comes in
 * several packets.
 */
public class IqLearnPointRequest extends IqRequest
{
	public IqLearnPointRequest(BIqDevice device, String module)
	{
		super(device, 'P', module.getBytes());
	}

	protected IqResponse makeResponse()
	{
		return new IqLearnPointResponse();
	}

	public boolean hasMultipleResponse()
	{
		return true;
	}

	public boolean isDiscoverData()
	{
		return true;
	}
}
