package com.welnodor.iqtcp.messages;

import java.io.ByteArrayInputStream;

/**
 * Reads the bytes of a received frame; reset() goes back to the first byte.
 */
public class IqInputStream extends ByteArrayInputStream
{
	public IqInputStream(byte[] buf, int off, int len)
	{
		super(buf, off, len);
	}
}
