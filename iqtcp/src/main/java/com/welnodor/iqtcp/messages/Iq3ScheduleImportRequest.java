package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;

/**
 * Reads one day of an IQ3 time zone, e.g. Z1(W3(P(T))).
 */
public class Iq3ScheduleImportRequest extends IqReadSingleRequest
{
	public Iq3ScheduleImportRequest(BIqDevice device, String text)
	{
		super(device, text);
	}

	protected IqResponse makeResponse()
	{
		return new Iq3ScheduleImportResponse();
	}
}
