package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.BIqDevice;

import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the import extensions: it sits on the station schedule it fills (its subordinate) and
 * reads the time zone id, e.g. Z1, of the device, from the start day on.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name = "id", type = "String", defaultValue = ""),
	@NiagaraProperty(name = "startDayOfTheWeek", type = "BWeekday", defaultValue = "BWeekday.sunday")
})
public abstract class BIqScheduleImportExt extends BScheduleImportExt {
	public static final Property id = newProperty(0, "", null);
	public static final Property startDayOfTheWeek = newProperty(0, BWeekday.sunday, null);

	public String getId() { return getString(id); }
	public BWeekday getStartDayOfTheWeek() { return (BWeekday) get(startDayOfTheWeek); }
	public void setStartDayOfTheWeek(BWeekday v) { set(startDayOfTheWeek, v, null); }

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqScheduleImportExt.class);

	public final BIqDevice getIqDevice() {
		return (BIqDevice) getDevice();
	}

	public BComponent getSubordinate() {
		return (BComponent) getParent();
	}
}
