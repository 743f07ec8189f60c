package com.welnodor.iqtcp.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;

/**
 * Which block of seven days an IQ2 time zone import reads: the default events (days 1 to 7) or
 * the alternate events (days 8 to 14).
 */
@NiagaraType
public final class BIq2TimeZoneEnum extends BFrozenEnum
{
	public static final BIq2TimeZoneEnum defaultEvent = new BIq2TimeZoneEnum(0, "defaultEvent");
	public static final BIq2TimeZoneEnum alternateEvent = new BIq2TimeZoneEnum(1, "alternateEvent");

	public static BIq2TimeZoneEnum make(int ordinal)
	{
		return ordinal == 1 ? alternateEvent : defaultEvent;
	}

	private BIq2TimeZoneEnum(int ordinal, String tag)
	{
		super(ordinal, tag);
	}
}
