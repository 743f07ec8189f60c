/*
 * Parses a read reply that carries several points into a table of points keyed by name, each
 * holding its own attribute values. readResponse lets the base class extract respData, and only
 * when the reply is DATA and has no error does it split the text at commas. Each piece goes to
 * decode, which takes the point name before "(" and reads name=value pairs until ")". getValue
 * then looks values up by point and attribute.
 */
package com.welnodor.iqtcp.messages;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class IqReadMultiResponse extends IqReadResponse{

	public void readResponse(byte [] response, int len)	{
		super.readResponse(response, len);
		if (!isError() && readOk())	{		
			decodeMessage(new String(respData));
		}
	}
	
	protected void decodeMessage(String response) {
		
		StringTokenizer stk = new StringTokenizer(response, ",");
		// count is the number of comma-separated pieces, including any that decode later skips, so
		// it need not match the number of points stored.
		count = stk.countTokens();
		if (count > 0)	{
			int index = 0;
			String rawValue;
			while (stk.hasMoreTokens())	{
				rawValue = stk.nextToken();
				decode(index, rawValue);
				index++;
			}	
		}		
	}
	
	private void decode(int index, String rawValue) {
		
		StringTokenizer stk = new StringTokenizer(rawValue, "(,=)", true);
		PointResponse point;
		String item;
		String attr;
		String value;
		String delim;

		try {
			// Six is the fewest tokens a usable piece can give, with delimiters returned as
			// tokens; "P1(V=5)" yields P1, (, V, =, 5 and ).
			if (stk.countTokens() >= 6) {
				item = stk.nextToken("(");
				stk.nextToken("(");

				while (stk.hasMoreTokens()) {
					delim = "";
					attr = stk.nextToken("=");
					stk.nextToken();
					value = stk.nextToken("\",)");

					boolean stringValue = false;
					boolean emptyString = false;

					if (value.equals("\"")) {
						stringValue = true;

						if (stk.hasMoreTokens()) {
							value = stk.nextToken("\"");
							if (value.equals("\"")) {
								emptyString = true;
								// An empty quoted value "" is stored as "_", because a value that
								// stays null is not saved by the check below.
								value = "_";
							}
						} else {
							value = "";
						}

						if (!emptyString && stk.hasMoreTokens()) {
							stk.nextToken("\"");
						}

						if (stk.hasMoreTokens()) {
							delim = stk.nextToken(",)");
						}
					}

					if (value.equals(")")) {
						delim = ")";
						value = null;
					} else if (!stringValue) {
						delim = stk.nextToken(",)");
					}

					// After the closing ")", the rest of the piece is consumed so the loop ends.
					if (delim.equals(")")) {
						while (stk.hasMoreTokens()) {
							stk.nextToken(",");
						}
					}

					if (attr != null && value != null) {
						// check if the the point is already added
						point = pointTable.get(item);
						// create the point and add the data
						if (point == null) {
							point = new PointResponse(item);
							pointTable.put(item, point);
						}
						// save the point attribute
						point.addValue(attr, value);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}				
	}
	
	class PointResponse {
		
		public PointResponse(String item) {
			this.item = item;
			this.attrs = new Hashtable<String, String>();
		}
		
		public String getValue(String attribute) {			
			if (attrs.containsKey(attribute)) {
				return attrs.get(attribute);
			}
			else return null;
		}
		
		public final String getItem() {
			return item;
		}
		
		/**
		 * The first value seen for an attribute is kept, and later duplicates are ignored.
		 */
		public void addValue(String item, String value) {
			if (!attrs.containsKey(item)) {
				attrs.put(item, value);
			}			
		}
		
		private String item = "?";
		private Hashtable<String, String> attrs = new Hashtable<String, String>();
	}
	
	public int getCount() {
		return count;
	}
	
	public String getValue(String item, String attribute) {		
		PointResponse res = pointTable.get(item);
		if (res != null) {
			return res.getValue(attribute);
		}
		else return null;
	}
	
	/**
	 * Stays -1 until a DATA response without error has been decoded.
	 */
	private int count = -1;	
	private Hashtable<String, PointResponse> pointTable = new Hashtable<String, PointResponse>();
}
