package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.util.IqUtil;

/**
 * Reads the CNC number of the gateway or controller. The static methods give the answers to a
 * controller's who-is.
 */
public class IqReadCncRequest extends IqRequest
{
	public IqReadCncRequest(int os)
	{
		super(0, os, 'C', new byte[0]);
	}

	protected IqResponse makeResponse()
	{
		return new IqCncResponse();
	}

	/**
	 * The answer to a who-is from the CNC: STX, 0, 0, 'w', "00", ACK, "00", status, check, ETX.
	 */
	public static byte[] getResponseBytes()
	{
		return whoIsAnswer(0, 0, 0);
	}

	/**
	 * The answer to a who-is from another supervisor, addressed back to it, with the LAN.
	 */
	public static byte[] getResponseSupervisorBytes(short src, short dest, int lan)
	{
		return whoIsAnswer(src, dest, lan);
	}

	private static byte[] whoIsAnswer(int dest, int src, int lan)
	{
		IqOutputStream out = new IqOutputStream();
		out.write(dest);
		out.write(src);
		out.writeString("w00");
		out.write(ACK);
		out.writeHex(lan);
		out.write(ONLY_PACKET);
		int sum = 0;
		for (byte b : out.toByteArray())
			sum += b;
		out.write(0x40 | (sum & 0x3f));
		out.write(ETX);
		byte[] frame = new byte[out.size() + 1];
		frame[0] = STX;
		System.arraycopy(out.toByteArray(), 0, frame, 1, out.size());
		IqUtil.trimOddTransmit(frame);
		return frame;
	}
}
