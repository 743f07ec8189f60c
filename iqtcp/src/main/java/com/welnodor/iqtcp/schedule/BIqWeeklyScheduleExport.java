/*
 * Builds one write text per day, starting at the start day and moving on with next(). Each text is
 * sent as an IqWriteRequest wrapped by buildPacket with the PIN. In the text the days are numbered
 * 1 to MAX_DAY, whatever weekday the start is. Each write must be acknowledged before the next day
 * is sent, so a failure leaves the days already sent written.
 */
package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.messages.IqWriteRequest;
import com.welnodor.iqtcp.messages.IqWriteResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writes the seven days of a station schedule, from the start day on, to a time zone: as
 * Z1,3(E=7:00,F=17:00) on an IQ2 (up to three on/off pairs) and Z1(W3(P(T=7:00,T=17:00))) on an
 * IQ3. The first day that is not acknowledged stops the export.
 */
@NiagaraType
public class BIqWeeklyScheduleExport extends BIqScheduleExport {
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqWeeklyScheduleExport.class);

	/**
	 * These are the IQ2 on/off letters in pair order. Half the length gives three pairs, so an IQ2
	 * day's fourth and later events are not sent.
	 */
	private static final String IQ2_TIMES = "EFGHIJ";

	public void doExecute() {
		executeInProgress();
		BWeeklySchedule schedule = (BWeeklySchedule) getSchedule();
		if (schedule == null) {
			updateFailed(getLexicon().get("export.noSchedule"));
			return;
		}

		boolean iq3 = getIqDevice().isIq3Controller();
		BWeekday day = getStartDayOfTheWeek();
		for (int i = 1; i <= MAX_DAY; i++) {
			BTimeSchedule[] events = schedule.get(day).getChildren(BTimeSchedule.class);
			StringBuffer sb = new StringBuffer(getId());
			sb.append(iq3 ? "(W" + i + "(P(" : "," + i + "(");
			// With events 7:00-12:00 and 13:00-17:00 on the third day, an IQ2 gets
			// Z1,3(E=7:00,F=12:00,G=13:00,H=17:00).
			for (int j = 0; j < events.length && (iq3 || j < IQ2_TIMES.length() / 2); j++) {
				if (j > 0)
					sb.append(",");
				sb.append(iq3 ? "T" : IQ2_TIMES.charAt(2 * j)).append("=").append(format(events[j].getStart()));
				sb.append(",").append(iq3 ? "T" : IQ2_TIMES.charAt(2 * j + 1)).append("=").append(format(events[j].getFinish()));
			}
			sb.append(iq3 ? ")))" : ")");

			IqWriteResponse res = (IqWriteResponse) getIqDevice().sendIqMessage(
					new IqWriteRequest(getIqDevice(), buildPacket(getPin(), sb.toString())));
			if (res == null) {
				updateFailed(getLexicon().get("device.noResponse"));
				return;
			}
			if (!res.isAck()) {
				// A NAK is reported as needing a valid PIN; any other code that is not ACK is
				// reported as not acknowledged.
				updateFailed(getLexicon().get(res.isNak() ? "device.requiredValidPin" : "device.responseNotAck"));
				return;
			}
			day = day.next();
		}
		updateOk();
	}

	private static String format(BTime time) {
		// The hour is not padded and the minute is padded to two digits, so 7:05 gives 7:05.
		return time.getHour() + ":" + (time.getMinute() < 10 ? "0" : "") + time.getMinute();
	}
}
