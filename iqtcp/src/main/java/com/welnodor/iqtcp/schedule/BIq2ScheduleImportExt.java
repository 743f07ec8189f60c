/*
 * Imports a weekly schedule from the device one day at a time into the subordinate
 * BWeeklySchedule, starting at the configured first weekday. eventType selects which block of day
 * records is read. Each reply carries start and end time pairs, and each pair becomes an active
 * true event. Any failure ends the import at once and reports it, leaving already imported days
 * changed.
 */
package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.enums.BIq2TimeZoneEnum;
import com.welnodor.iqtcp.messages.Iq2ScheduleImportRequest;
import com.welnodor.iqtcp.messages.Iq2ScheduleImportResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "eventType", type = "BIq2TimeZoneEnum", defaultValue = "BIq2TimeZoneEnum.defaultEvent")
public class BIq2ScheduleImportExt extends BIqScheduleImportExt {
	public static final Property eventType = newProperty(0, BIq2TimeZoneEnum.defaultEvent, null);

	public BIq2TimeZoneEnum getEventType() {
		return (BIq2TimeZoneEnum) get(eventType);
	}

	public void setEventType(BIq2TimeZoneEnum v) {
		set(eventType, v, null);
	}

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIq2ScheduleImportExt.class);
	
	public void doExecute() {
		executeInProgress();
		BWeeklySchedule schedule = (BWeeklySchedule) getSubordinate();
		BWeekday day = getStartDayOfTheWeek();
		BDaySchedule daySchedule;
		for (int i = 0; i < BIqScheduleExport.MAX_DAY; i++) {
			daySchedule = schedule.get(day);
			// The day is emptied before its request is sent, so a failure on this day leaves it
			// blank.
			daySchedule.clear();
			int index = i;
			// Ordinal 1 reads the second block of day records. For example, with id "S1" and i = 2
			// the request is "S1,3(E,F,G,H,I,J)" for ordinal 0, and "S1,<MAX_DAY+3>(E,F,G,H,I,J)"
			// for ordinal 1.
			if (getEventType().getOrdinal() == 1)
				index += BIqScheduleExport.MAX_DAY;
			try {
				Iq2ScheduleImportRequest req = new Iq2ScheduleImportRequest(getIqDevice(), getId() + "," + (index + 1) + "(E,F,G,H,I,J)");
				Iq2ScheduleImportResponse res = (Iq2ScheduleImportResponse) getIqDevice().sendIqDiscoverMessage(req);

				if (res != null) {
					if (res.isError() || !res.readOk()) {
						executeFail(getLexicon().get("device.responseError"));
						return;
					}
				} else {
					executeFail(getLexicon().get("device.noResponse"));
					return;
				}

				String[] val = res.getTimeValue();

				// Values come in start/end pairs of "H:MM" text; for example "08:00","17:30" adds
				// 08:00 to 17:30. An odd count or a value without ':' throws, and the catch turns
				// that into executeFail.
				for (int j = 0; j < val.length; j += 2) {
					int startHour = Integer.parseInt(val[j].substring(0, val[j].indexOf(":")).trim());
					int startMinute = Integer.parseInt(val[j].substring(val[j].indexOf(":") + 1).trim());
					int endHour = Integer.parseInt(val[j + 1].substring(0, val[j + 1].indexOf(":")).trim());
					int endMinute = Integer.parseInt(val[j + 1].substring(val[j + 1].indexOf(":") + 1).trim());
					// An hour above 23, as in "24:00", is changed to 0, so it becomes midnight.
					if (startHour > 23)
						startHour = 0;
					if (endHour > 23)
						endHour = 0;
					daySchedule.add(BTime.make(startHour, startMinute, 0), BTime.make(endHour, endMinute, 0),
							new BStatusBoolean(true));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				executeFail(ex.toString());
				return;
			}
			// Days advance from the start weekday and wrap past the week's end, so the first
			// request always fills the start day.
			day = day.next();
		}
		executeOk();
	}
}
