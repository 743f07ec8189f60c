package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.BInteger;

/** 
 * An IqReceivedMessage is a special type of Basic Driver ReceivedMessage 
 * holding the raw bytes of a received Iq message.
 */

public class IqReceivedMessage extends ReceivedMessage {
		
	public IqReceivedMessage() {}
	
	public IqReceivedMessage(byte[] data, int len) {
		 this.data = data;
		 this.len = len;
		 
		 tag = new byte[2];
		 // Bytes 4 and 5 carry the counter, so data must hold at least 6 bytes.
		 System.arraycopy(data, 4, tag, 0, tag.length);

		 // This is how the framework applies the message counter to 
		 // the sent and received messages
		 msgCounter = IqUtil.iqCharToInt(tag);			

		 // Counters outside 0 to 99 leave the tag unset.
		 if(msgCounter<0 || msgCounter > 99) {
			 return;
		 }
		 setTag(BInteger.make(msgCounter));
	}

	public byte[] getBytes() { return data; }
	public void setBytes(byte[] data) {
		this.data = data;
		 // These are locals. Only setTag is applied, while the tag, msgCounter and len fields keep
		 // their earlier values.
		 byte[] tag = new byte[2];
		 System.arraycopy(data, 4, tag, 0, tag.length);

		 int msgCounter = IqUtil.iqCharToInt(tag);			

		 if(msgCounter<0 || msgCounter > 99) {
			 return;
		 }
		 setTag(BInteger.make(msgCounter));
	}

	public int getLength() { return len; }
	public void setLength(int len) { this.len = len; }
	
	public final boolean whoIs() {
		// Needs at least 7 bytes, or this throws.
		return data[3] == 'w' && 
			   data[4] == IqUtil.ASCII_ZERO && 
			   data[5] == IqUtil.ASCII_ZERO && 
			   data[6] == IqMessageConst.ENQ;
	}
	
	public final boolean isCnc() {
		return data[1] == 0 && data[2] == 0; 
	}
	
	public final short getSourceAddress() {
		// Bytes are signed, so values of 0x80 and above come back negative.
		return (data[2] == 126) ? data[6] : data[2];
	}
	
	public final short getDestAddress() {
		return data[1];
	}
	
	// returns the LAN address only when byte 2 is 0x7E, otherwise 0
	public final int getLanAddr() {
		return (data[2] == 126) ? data[8] : 0;
	}
	
	public final boolean isAlarm() {
		return (data[3] == 'F' || data[3] == 'f') && (data[6] == 4 || data[6] == 7);
	}

	public String toDebugString() {
		StringBuffer sb = new StringBuffer("(" + getTag() + ')');
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw); 
		// Only the first len bytes are dumped, and data may be longer than that.
		ByteArrayUtil.hexDump(pw, data, 0, len); 
		sb.append("\n").append(sw.toString());
		return sb.toString();
	}
	
	private int len;
	private byte[] data;
	private byte[] tag;
	private int msgCounter;
}
