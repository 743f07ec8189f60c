package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.BIqDevice;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The schedules of an iQ device: exports, and schedules imported from its time zones.
 */
@NiagaraType
public class BIqScheduleDeviceExt extends BScheduleDeviceExt {
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqScheduleDeviceExt.class);

	public final BIqDevice getIqDevice() {
		return (BIqDevice) getDevice();
	}

	@Override
	public Type getDeviceType() {
		return BIqDevice.TYPE;
	}

	// IQ3 time zones are read with BIq3ScheduleImportExt, all others with BIq2ScheduleImportExt.
	@Override
	public Type getImportExtType() {
		return getIqDevice().isIq3Controller() ? BIq3ScheduleImportExt.TYPE : BIq2ScheduleImportExt.TYPE;
	}
}
