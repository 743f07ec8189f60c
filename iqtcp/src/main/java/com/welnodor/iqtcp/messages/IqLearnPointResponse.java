package com.welnodor.iqtcp.messages;

import java.util.StringTokenizer;
import java.util.Vector;

//
// This class represents the response to a "Learn a Point" request
//
public class IqLearnPointResponse extends IqReadResponse {
	
	private String[] rawPoints;
	
	private Vector[] points;
	
	public IqLearnPointResponse()	{
		super();
	}

	/**
	 * Decodes only a successful read that carries data. A parse exception is printed and
	 * swallowed, so the point arrays may stay unset.
	 */
	public void readResponse(byte[] response, int len) {	
		super.readResponse(response, len);
		
		if (!isError() && readOk())	{
			try {
				if (respData != null && respData.length > 0) {
					decodeIqPoint(new String(respData));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}			
	}
	
	// This method uses a State Transition model to parse 
	// a raw String containing any number of points 
	//
	public void decodeIqPoint(String raw) {
					
		int state = 0;
		int flagCount = 0;
		int mark = 0;

		// The first character names the module. Each later occurrence outside a point starts a new
		// point, and anything between points is skipped. An empty string throws here.
		char module = raw.charAt(0);
		
		StringBuffer sb = new StringBuffer();
		Vector<String> vec = new Vector<String>();		
	
		for (int i=0; i < raw.length(); i++)	{
			switch (state)	{
			
				// Searching for IQ Device Module start sequence
			case 0:
				if (raw.charAt(i) == module)	{
					sb = new StringBuffer();	
					sb.append(raw.charAt(i));					
					flagCount = 0;
					mark = 0;
					state = 1;
				}
				break;
				
				// IQ Device Module in progress
			case 1:
				sb.append(raw.charAt(i));			
				
				// Start of a possitional point
				if (raw.charAt(i) == '(')	{
					flagCount++;
					// Any sub points are found on the second occurance of '('
					if (flagCount > 1)	{					
						// mark holds the second '(', so every following character is removed at
						// that spot. On ')' both the kept character and the ')' go too. Example:
						// "X(a(bc)d)" becomes "X(ad)".
						mark = sb.length()-1;
					}
				}
				// Possible sub point
				else if (flagCount > 1)	{
					// Drop the sub point's characters from the point
					sb.deleteCharAt(mark);			
					
					// Sub point server as a header not a position
					if (raw.charAt(i) == ')')	{
						sb.deleteCharAt(mark);													
						flagCount--;
					}					
				}
				// Current point not a sub point
				else if (raw.charAt(i) == ')')	{
					// A point ends only on a first-level ')', so an unterminated trailing point is
					// never added.
					vec.addElement(sb.toString());			
					
					// Reset state machine
					state = 0;
				}											
			}
		}
		
		// For easier access convert to an array of strings
		rawPoints = new String[vec.size()];
		vec.copyInto(rawPoints);
		
		// Split the raw point data into tokens using vectors
		points = new Vector[rawPoints.length];
		for (int i=0; i < rawPoints.length; i++)	{
			points[i] = new Vector<String>();
			
			// Commas and parentheses only separate, and empty tokens are dropped. "X(ad,V=1)"
			// gives X, ad, V=1, so token 0 is the id.
			StringTokenizer stk = new StringTokenizer(rawPoints[i], ",(),");
			
			// Read in every token of the point
			while (stk.hasMoreTokens()) {
				points[i].addElement(stk.nextElement());
			}					
		}					
	}
		
	public int getPointCount() {
		if (rawPoints != null) {
			return rawPoints.length;			
		}
		else return 0;
	}
	
	// Get the id of the point (its first token)
	public String getId(int addr)	{
		if (points[addr] != null) {
			return (String)points[addr].get(0);
		}		
		else return null;
	}

	// Retreive a property's name by it's index in the member point
	public String getPropName(int addr, int index) {
		if (points[addr] != null) {
			String propName = (String)points[addr].get(index);
			// Tokens without '=', such as the id at index 0, give null.
			if (propName.indexOf("=") != -1) {
				return propName.substring(0, propName.indexOf("="));
			}
		}
		return null;
	}

	// Get the count of properties for a single point
	public int getPropCount(int addr) {
		if (points[addr] != null) {
			// The count includes the id token at index 0.
			return points[addr].size();
		}
		else return -1;
	}
		
	// Retrieve the data type of a single property from it's member point
	public int getDataType(int addr, int index) {
		if (points[addr] != null) {
			String value = (String)points[addr].get(index);
			String pointType = value.substring(value.indexOf("=") + 1, value.length());

			// The checks run in this order, so "-1.5" gives 3, not 1. A token without '=' is
			// tested whole.
			if (pointType.indexOf("\"") != -1 ||
				pointType.indexOf("[") != -1 ||
				pointType.indexOf("-") != -1) {
				return 3;
			}
			else if (pointType.indexOf(".") != -1) {
				return 1;
			}
			else if (pointType.indexOf("O") != -1 ||
					 pointType.indexOf("I") != -1) {
				return 0;	
			}
			else return 1;
		}
		else return 3;
	}
	
	public String getPropQueryValue(int addr, String query) {
		if (points[addr] != null) {

			String value;

			int propCount = getPropCount(addr);
	
			for (int i=0; i < propCount; i++)	{
				value = (String)points[addr].get(i);
				// The match is on a substring, so query "V" also hits "AV=2". The first hit in
				// token order wins.
				if (value.indexOf(query + "=") != -1) {
					String res = "";
					if (value.charAt(0) == '$' ||
						value.charAt(0) == '%') {
						// For '$' and '%' tokens, one character after '=' and the last character
						// are cut off, so $A="abc" gives abc.
						res = value.substring(value.indexOf("=")+2, value.length()-1).trim();
					}
					else res = value.substring(value.indexOf("=")+1, value.length()).trim();
					
					return res;					
				}
			}
		}
		return null;
	}

	public int getPropOutput(int addr, String module) {
		if (points[addr] != null) {

			String value;

			int propCount = getPropCount(addr);
			// Each module searches its own output property first and then
			// falls through to the searches of the following modules
			switch (module.charAt(0))	{
			case 'I':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'S') return i;					
				}
			case 'S':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'V') return i;					
				}
			case 'K':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'V') return i;					
				}
			case 'W':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'S') return i;					
				}
			case 'D':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'V') return i;					
				}
			case 'O':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'S') return i;					
				}
			case 'N':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'D') return i;					
				}
			case 'G':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'Y') return i;					
				}
			case 'L':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'V') return i;					
				}
			case 'H':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'D') return i;					
				}
			case 'F':
				for (int i=0; i < propCount; i++)	{
					value = (String)points[addr].get(i);
					if (value.charAt(0) == 'Y') return i;					
				}
				break;
			case 'Y':
				break;
			default:
				return 0;
			}

			// Otherwise use the first string property
			for (int i=0; i < propCount; i++)	{
				value = (String)points[addr].get(i);
				if (value.charAt(0) == '$') return i;					
			}
		}
		
		// Default to the first property on the stack
		return 0;
	}
		
	public String getPropValue(int addr, int index) {
		if (points[addr] != null) {
			String rawVal = (String)points[addr].get(index);			
			
			// Case of a String value
			String val = "";
			// This strips the same way as getPropQueryValue. Any string containing "inv" is
			// returned as "".
			if (rawVal.charAt(0) == '$' || rawVal.charAt(0) == '%')	{
				val = rawVal.substring(rawVal.indexOf("=") + 2, rawVal.length() - 1).trim();
				if (val.indexOf("inv") != -1) {
					val = "";
				}
				return val;									
			}
			else return rawVal.substring(rawVal.indexOf("=") + 1, rawVal.length()).trim();					
		}
		else return null;
	}
	
}
