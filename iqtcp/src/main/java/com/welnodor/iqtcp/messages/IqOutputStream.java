package com.welnodor.iqtcp.messages;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes of a frame or of a write request's data.
 */
public class IqOutputStream extends ByteArrayOutputStream
{
	public void writeString(String s)
	{
		byte[] b = s.getBytes();
		write(b, 0, b.length);
	}

	// two uppercase hex digits, e.g. 12 gives "0C"
	public void writeHex(int value)
	{
		writeString(String.format("%02X", value & 0xff));
	}
}
