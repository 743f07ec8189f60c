package com.welnodor.iqtcp.messages;

/**
 * Frame bytes and response codes of the iQ protocol.
 */
public interface IqMessageConst
{
	int STX = 2;
	int ETX = 3;
	int ENQ = 5;
	int ACK = 6;
	int DATA = 12;
	int NAK = 21;

	// status byte of a response packet
	int ONLY_PACKET = 0;
	int MORE_PACKETS = 1;
	int LAST_PACKET = 4;
}
