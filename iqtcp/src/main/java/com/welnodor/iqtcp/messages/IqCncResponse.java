package com.welnodor.iqtcp.messages;

/**
 * Response to a CNC read: C(N=101).
 */
public class IqCncResponse extends IqReadSingleResponse
{
	public int getCnc()
	{
		return Integer.parseInt(getStringValue("N"));
	}
}
