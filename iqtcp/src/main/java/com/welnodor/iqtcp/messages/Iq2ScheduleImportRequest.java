package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;

/**
 * Reads one day of an IQ2 time zone, e.g. Z1,3(E,F,G,H,I,J).
 */
public class Iq2ScheduleImportRequest extends IqReadSingleRequest
{
	public Iq2ScheduleImportRequest(BIqDevice device, String text)
	{
		super(device, text);
	}

	protected IqResponse makeResponse()
	{
		return new Iq2ScheduleImportResponse();
	}
}
