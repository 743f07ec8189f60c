package com.welnodor.iqtcp.messages;

/**
 * Learn request: type 0 reads the bitmap of LANs, type 1 the bitmap of device addresses on a LAN,
 * type 2 the identity of one device, D(I="AHU-1",M=113,V="3.10").
 */
public class IqLearnDeviceRequest extends IqRequest
{
	public IqLearnDeviceRequest(int lan, int os, int requestType)
	{
		super(lan, os, 'L', String.valueOf(requestType).getBytes());
		this.requestType = requestType;
	}

	public int getRequestType()
	{
		return requestType;
	}

	protected IqResponse makeResponse()
	{
		return new IqReadSingleResponse();
	}

	public boolean isDiscoverData()
	{
		return true;
	}

	private final int requestType;
}
