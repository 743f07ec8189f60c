package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * The frame builder of every request: STX, LAN and OS (two hex digits each), the request letter,
 * the message counter (two hex digits), the payload, ETX. The response is made by makeResponse and
 * read from the received frame.
 */
public abstract class IqRequest extends IqMessage
{
	protected IqRequest(int lan, int os, char letter, byte[] payload)
	{
		super(lan, os);
		this.letter = letter;
		this.payload = payload;
	}

	protected IqRequest(BIqDevice device, char letter, byte[] payload)
	{
		this(device.getLan(), device.getOs(), letter, payload);
	}

	protected byte[] getBytes()
	{
		IqOutputStream out = new IqOutputStream();
		out.write(STX);
		out.writeHex(LAN);
		out.writeHex(OS);
		out.write(letter);
		out.writeHex(messageCounter);
		out.write(payload, 0, payload.length);
		out.write(ETX);
		return out.toByteArray();
	}

	protected abstract IqResponse makeResponse();

	public Message toResponse(ReceivedMessage received)
	{
		IqReceivedMessage msg = (IqReceivedMessage) received;
		IqResponse res = makeResponse();
		res.readResponse(msg.getBytes(), msg.getLength());
		return res;
	}

	public boolean hasMultipleResponse()
	{
		return false;
	}

	public boolean isDiscoverData()
	{
		return false;
	}

	private final char letter;
	private final byte[] payload;
}
