package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.message.Message;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * An IqMessage is a special type of Basic Driver Message used for sending and
 * receiving Iq Transmission Commands
 */
public abstract class IqMessage extends Message implements IqMessageConst
{

	public IqMessage()
	{
	}

	public IqMessage(int lan, int os)
	{
		LAN = lan;
		OS = os;
	}

	//
	// Writes the iq message command or request to the output stream
	//
	public void write(OutputStream out)
	{
		// write and getWrites trim with the same call, so getWrites returns what write sends.
		byte[] b = getBytes();
		IqUtil.trimOddTransmit(b);

		try {
			// Write failures are passed on, so the caller knows the bytes were not sent.
			out.write(b);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Returns the raw byte data that will be transmitted
	public byte[] getWrites()
	{
		byte[] b = getBytes();
		IqUtil.trimOddTransmit(b);

		return b;
	}

	public abstract boolean hasMultipleResponse();

	public abstract boolean isDiscoverData();

	protected abstract byte[] getBytes();

	public String toDebugString()
	{
		StringBuffer sb = new StringBuffer("(" + getTag().toString() + ")[" + LAN + ':' + OS
				+ ']');
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		// Dumps the bytes straight from getBytes, without trimOddTransmit.
		byte[] bytes = getBytes();
		ByteArrayUtil.hexDump(pw, bytes, 0, bytes.length);
		sb.append("\n").append(sw.toString());
		return sb.toString();
	}

	public void setMessageCounter(int messageCounter)
	{
		this.messageCounter = messageCounter;
	}

	public int getMessageCounter()
	{
		return messageCounter;
	}
	
	public boolean hasLongDataResponse()	{
		return longDataResponse;
	}
	
	/**
	 * Once set, the flag cannot be cleared on this instance.
	 */
	public void setLongDataResponse()	{
		longDataResponse = true;
	}

	protected int messageCounter = 0;
	protected int CNC;
	protected boolean INTER;
	protected int deviceType;
	protected int LAN;
	protected int OS;
	private boolean longDataResponse;

}
