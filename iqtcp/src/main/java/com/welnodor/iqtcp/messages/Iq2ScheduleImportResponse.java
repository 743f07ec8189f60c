package com.welnodor.iqtcp.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * One IQ2 time zone day: Z1,3(E=7:00,F=17:00) holds the on/off pairs E/F, G/H and I/J.
 */
public class Iq2ScheduleImportResponse extends IqReadSingleResponse
{
	// the times that are set, in E to J order, so start/end pairs
	public String[] getTimeValue()
	{
		List<String> times = new ArrayList<String>();
		for (String attr : new String[] { "E", "F", "G", "H", "I", "J" }) {
			if (getStringValue(attr) != null)
				times.add(getStringValue(attr));
		}
		return times.toArray(new String[times.size()]);
	}
}
