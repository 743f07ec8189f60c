/*
 * Imports a weekly schedule from the device into the subordinate BWeeklySchedule, one request per
 * day numbered from 1. It turns each returned start/end pair into an active true event. The first
 * error ends the import and leaves days already handled changed.
 */
package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.messages.Iq3ScheduleImportRequest;
import com.welnodor.iqtcp.messages.Iq3ScheduleImportResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIq3ScheduleImportExt extends BIqScheduleImportExt {
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BIq3ScheduleImportExt.class);

	public BIq3ScheduleImportExt() {
		// The import starts on Monday unless this is changed, so W1 fills Monday.
		setStartDayOfTheWeek(BWeekday.monday);
	}

	public void doExecute() {
		executeInProgress();
		
		BWeeklySchedule schedule = (BWeeklySchedule) getSubordinate();
		BWeekday day = getStartDayOfTheWeek();
		BDaySchedule daySchedule;
		
		Iq3ScheduleImportRequest req;
		Iq3ScheduleImportResponse res;
		String[] val;
		for (int i = 1; i <= BIqScheduleExport.MAX_DAY; i++) {
			daySchedule = schedule.get(day);
			// The day is cleared before the request, so a failed day is left empty.
			daySchedule.clear();
			try {
				// For example, with id "S1" and i = 3 the request is "S1(W3(P(T)))", which fills
				// the third weekday from the start day.
				req = new Iq3ScheduleImportRequest(getIqDevice(), getId() + "(W" + i + "(P(T)))");
				res = (Iq3ScheduleImportResponse) getIqDevice().sendIqDiscoverMessage(req);

				if (res != null) {
					if (res.isError() || !res.readOk()) {
						executeFail(getLexicon().get("device.responseError"));
						return;
					}
				} else {
					executeFail(getLexicon().get("device.noResponse"));
					return;
				}
				
				val = res.getTimeValue();

				// Values are read in start/end "H:MM" pairs. An odd count or a missing ':' throws,
				// and the catch reports executeFail.
				for (int j = 0; j < val.length; j += 2) {
					int startHour = Integer.parseInt(val[j].substring(0, val[j].indexOf(":")).trim());
					int startMinute = Integer.parseInt(val[j].substring(val[j].indexOf(":") + 1).trim());
					int endHour = Integer.parseInt(val[j + 1].substring(0, val[j + 1].indexOf(":")).trim());
					int endMinute = Integer.parseInt(val[j + 1].substring(val[j + 1].indexOf(":") + 1).trim());
					// An hour above 23, such as "24:00", is changed to 0, which makes it midnight.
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
			day = day.next();
		}
		executeOk();
	}
}
