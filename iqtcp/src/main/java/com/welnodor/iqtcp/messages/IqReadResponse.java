package com.welnodor.iqtcp.messages;

import java.util.Hashtable;
import java.util.StringTokenizer;

//
// Parses an IqReadRequest message response
//
public class IqReadResponse extends IqResponse implements IqMessageConst
{

	public IqReadResponse()
	{
	}

	public void readResponse(byte[] response, int len)
	{
		in = new IqInputStream(response, 0, len);
		// Bytes 0 to 5 are skipped. Byte 6 is the response code, and 12 marks a successful read.
		in.skip(6L);
		responseCode = in.read();

		if (responseCode == DATA) {
			// only filter non-error packets
			if (len > 10) // 10 is base message length without any data
			{
				try {
					// skip over data length
					in.skip(2L); // int 2 bytes for data response length
					// Data starts at offset 9, after the code and the 2-byte length; len 20 reads
					// 11 bytes. Everything after the last ')' is cut off, and with no ')' respData
					// is empty.
					byte[] tempData = new byte[len - 9];
					in.read(tempData);
					respData = new byte[new String(tempData).lastIndexOf(")") + 1];
					System.arraycopy(tempData, 0, respData, 0, respData.length);
				} catch (Exception e) {
					e.printStackTrace();
					// error is set only on the code-12 path. Any other code leaves error false and
					// readOk false.
					error = true;
				}
			} else {
				error = true;
			}
		}

	}

	protected void decodeMessage(String response)
	{
		String name, value, delim;
		StringTokenizer tok = new StringTokenizer(response, "(,=)", true);
		// Each call replaces all previously decoded values.
		values = new Hashtable<String, String>();

		if (tok.countTokens() >= 6) {
			// Skips the leading name and '('. The rest is read as name=value pairs up to the first
			// ')'.
			tok.nextToken("(");
			tok.nextToken("(");

			while (tok.hasMoreTokens()) {
				delim = "";
				name = tok.nextToken("=");
				tok.nextToken();
				value = tok.nextToken("\",)");

				// Are there quotes around the value, and only the value already?
				// Or we have an empty part.
				boolean isStringValue = false;
				boolean isEmptyString = false;

				// check for the empty string
				if (value.equals("\"")) {
					isStringValue = true;

					// check for the end quote...
					if (tok.hasMoreTokens()) {
						value = tok.nextToken("\"");
						if (value.equals("\"")) {
							isEmptyString = true;
							// An empty quoted value is stored as "_" so that it is not dropped as
							// null.
							value = "_"; // empty string
						}
					}
					// ... or a last element
					else {
						value = "";
					}

					// do we have to bypass the end quote?
					if (!isEmptyString && tok.hasMoreTokens()) {
						tok.nextToken("\"");
					}

					// check for the delim
					if (tok.hasMoreTokens()) {
						delim = tok.nextToken(",)");
					}
				}

				// are the delimiter the one, signalling the end of the attributes?
				if (value.equals(")")) {
					delim = ")";
					value = null;
				} else if (!isStringValue) {
					delim = tok.nextToken(",)");
				}

				// bypass all unread Attributes on next delim = ")"
				if (delim.equals(")")) {
					// After a ')', the rest of the response is consumed and ignored.
					while (tok.hasMoreTokens()) {
						tok.nextToken(",");
					}
				}

				// check if the attribute is real and store it
				if (name != null && value != null) {
					// Values are trimmed, and a repeated name overwrites the earlier value.
					values.put(name, value.trim());
				}
			}
		}
	}

	// Returns the String value of attr
	public String getStringValue(String attr)
	{
		return values.get(attr);
	}

	public String[] getResponseValues(String[] attrCode)
	{
		String[] retVals = new String[attrCode.length];

		for (int i = 0; i < attrCode.length; i++) {
			retVals[i] = values.get(attrCode[i]);
			if (retVals[i] == null) {
				// Missing attributes come back as "", so the array never holds null.
				retVals[i] = "";
			}
		}
		return retVals;
	}

	public boolean readOk()
	{
		return (getResponseCode() == DATA);
	}

	public int getResponseCode()
	{
		return responseCode;
	}

	protected byte[] respData = null;
	protected int responseCode = 0;

	protected Hashtable<String, String> values;
}
