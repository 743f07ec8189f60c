package com.welnodor.iqtcp.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One IQ3 time zone day: Z1(W3(P(T=7:00,T=17:00))). The nested text is read for its T values
 * rather than parsed as attributes.
 */
public class Iq3ScheduleImportResponse extends IqReadResponse
{
	// the T values in order, so start/end pairs
	public String[] getTimeValue()
	{
		List<String> times = new ArrayList<String>();
		Matcher m = TIME.matcher(respData == null ? "" : new String(respData));
		while (m.find())
			times.add(m.group(1));
		return times.toArray(new String[times.size()]);
	}

	private static final Pattern TIME = Pattern.compile("T=([^,)]+)");
}
