package com.welnodor.iqtcp.messages;

import com.tridium.basicdriver.message.Message;

import java.io.OutputStream;

/**
 * A response parsed from a received frame. It is never sent, so write does nothing.
 */
public abstract class IqResponse extends Message
{
	public abstract void readResponse(byte[] response, int len);

	public boolean isError()
	{
		return error;
	}

	public void write(OutputStream out)
	{
	}

	protected IqInputStream in;
	protected boolean error = false;
}
