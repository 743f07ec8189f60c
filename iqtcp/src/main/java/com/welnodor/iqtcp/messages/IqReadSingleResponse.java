package com.welnodor.iqtcp.messages;

/**
 * Response to a read of one text: the attributes of the item, e.g. S1(V=21.5) gives V. A response
 * without data gives no attributes.
 */
public class IqReadSingleResponse extends IqReadResponse
{
	public void readResponse(byte[] response, int len)
	{
		super.readResponse(response, len);
		decodeMessage(respData == null ? "" : new String(respData));
	}
}
