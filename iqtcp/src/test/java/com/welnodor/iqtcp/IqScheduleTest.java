/*
 * Checks that schedule import and export extensions on a device carry weekly boolean schedules to
 * and from the controller that IqTestStation serves. setUp adds one gateway with a generic device
 * at lan 1 os 1 (boiler) and an IQ3 device at lan 1 os 2 (ahu), and each test gets this fresh
 * station, closed again in tearDown. addImport hangs an import extension of the kind that suits
 * the device under a new BBooleanSchedule in the device's schedules, and importZone runs it and
 * returns the filled schedule. day turns one weekday into "start-finish" text so the assertions
 * can compare slots as strings.
 */
package com.welnodor.iqtcp;

import static org.junit.Assert.*;

import com.welnodor.iqtcp.enums.BIq2TimeZoneEnum;
import com.welnodor.iqtcp.schedule.BIq2ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIq3ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIqBooleanSchedule;
import com.welnodor.iqtcp.schedule.BIqScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIqWeeklyScheduleExport;

import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IqScheduleTest
{
    @Before
    public void setUp() throws Exception
    {
        station = new IqTestStation();
        gateway = station.gateway();
        // Both devices sit on lan 1, so the distinct os numbers are what give them different
        // component names through IqTestStation.device.
        boiler = station.device(gateway, new BIqGenericDevice(), 1, 1);
        ahu = station.device(gateway, new BIq3Device(), 1, 2);
    }

    @After
    public void tearDown() throws Exception { station.close(); }

    @Test
    public void importFillsTheSevenDays()
    {
        // IQ2 default events: days 1 to 7 from sunday; 24:00 wraps to 0:00
        assertEquals("7:00-12:00 13:00-17:00", day(importZone(boiler, "Z1", null), BWeekday.tuesday));
        assertEquals("18:00-0:00", day(importZone(boiler, "Z2", null), BWeekday.saturday));
        // IQ2 alternate events: days 8 to 14
        BWeeklySchedule alternate = importZone(boiler, "Z1", BIq2TimeZoneEnum.alternateEvent);
        assertEquals("9:00-10:00", day(alternate, BWeekday.sunday));
        // Tuesday has no alternate events, so it has no slots and day gives the empty string.
        assertEquals("", day(alternate, BWeekday.tuesday));
        // IQ3: W1 to W7 from monday
        BWeeklySchedule iq3 = importZone(ahu, "Z1", null);
        assertEquals("6:00-18:00", day(iq3, BWeekday.monday));
        assertEquals("9:00-12:00", day(iq3, BWeekday.sunday));
    }

    @Test
    public void failedImportStopsAtTheFirstDay() throws Exception
    {
        BBooleanSchedule schedule = new BBooleanSchedule();
        // Puts a 1:00-2:00 slot on each weekday from sunday onward and stops when d comes round to
        // a day that already has one. After saturday, next() gives sunday again, which is now
        // filled, so all seven days get exactly one slot.
        for (BWeekday d = BWeekday.sunday; schedule.get(d).getSlotCount() == 0; d = d.next())
            schedule.get(d).add(BTime.make(1, 0, 0), BTime.make(2, 0, 0), new BStatusBoolean(true));
        // The gateway is disabled before the import runs, so execute can get no answer from the
        // controller.
        gateway.setEnabled(false);
        BIqScheduleImportExt ext = addImport(boiler, schedule, "Z1");
        ext.execute();
        assertEquals(ext.getLexicon().get("device.noResponse"), ext.getFaultCause());
        assertTrue(ext.getStatus().isFault());
        // The assertions expect sunday to be emptied while monday keeps its slot, meaning the
        // import cleared the first day and then stopped at its failed read without touching later
        // days.
        assertEquals("", day(schedule, BWeekday.sunday));
        assertEquals("1:00-2:00", day(schedule, BWeekday.monday));
    }

    @Test
    public void editedScheduleIsExportedAndReadBack() throws Exception
    {
        // The same export and read-back steps run once on the IQ2 device and once on the IQ3
        // device.
        for (BIqDevice device : new BIqDevice[] { boiler, ahu }) {
            BIqBooleanSchedule schedule = new BIqBooleanSchedule();
            station.drivers.add("schedule", schedule);
            BIqWeeklyScheduleExport export = new BIqWeeklyScheduleExport();
            export.setId("Z2");
            // the import's start day: sunday on an IQ2, monday on an IQ3
            export.setStartDayOfTheWeek(device.isIq3Controller() ? BWeekday.monday : BWeekday.sunday);
            // The schedule is added under drivers first so that it has an ord in the running
            // station for the export to point at.
            export.setSupervisorOrd(schedule.getOrdInSession());
            device.getSchedules().add("export", export);

            // Editing wednesday after the export is in place is the change expected to be
            // exported. waitFor gives up silently after 8 seconds, so a missed export shows up
            // only through the assertions that follow.
            schedule.get(BWeekday.wednesday).add(BTime.make(6, 30, 0), BTime.make(9, 15, 0), new BStatusBoolean(true));
            IqTestStation.waitFor(() -> export.getLastSuccess().getMillis() > 0);
            assertTrue(export.getStatus().isOk());
            // A fresh import of Z2 shows what the controller now holds: the new wednesday slot and
            // an empty tuesday.
            BWeeklySchedule back = importZone(device, "Z2", null);
            assertEquals("6:30-9:15", day(back, BWeekday.wednesday));
            assertEquals("", day(back, BWeekday.tuesday));
        }
    }

    /**
     * Pass a non-null eventType only for a device that is not an IQ3 controller, because the cast
     * to BIq2ScheduleImportExt fails for an IQ3 import. Null keeps the extension's own event type.
     */
    private BWeeklySchedule importZone(BIqDevice device, String id, BIq2TimeZoneEnum eventType)
    {
        BBooleanSchedule schedule = new BBooleanSchedule();
        BIqScheduleImportExt ext = addImport(device, schedule, id);
        if (eventType != null)
            ((BIq2ScheduleImportExt) ext).setEventType(eventType);
        ext.execute();
        // The fault cause is the assertion message, so a failed import reports why it failed.
        assertTrue(ext.getFaultCause(), ext.getStatus().isOk());
        return schedule;
    }

    private BIqScheduleImportExt addImport(BIqDevice device, BBooleanSchedule schedule, String id)
    {
        BIqScheduleImportExt ext = device.isIq3Controller() ? new BIq3ScheduleImportExt() : new BIq2ScheduleImportExt();
        ext.setString(BIqScheduleImportExt.id, id, null);
        schedule.add("importExt", ext);
        device.getSchedules().add("schedule", schedule);
        return ext;
    }

    /**
     * Joins the day's BTimeSchedule children in child order. For example, slots 7:00-12:00 and
     * 13:00-17:00 give "7:00-12:00 13:00-17:00", and a day without slots gives "".
     */
    private static String day(BWeeklySchedule schedule, BWeekday day)
    {
        StringBuilder sb = new StringBuilder();
        for (BTimeSchedule t : schedule.get(day).getChildren(BTimeSchedule.class))
            sb.append(sb.length() > 0 ? " " : "").append(t.getStart()).append('-').append(t.getFinish());
        return sb.toString();
    }

    private IqTestStation station;
    private BIqTcpGateway gateway;
    private BIqDevice boiler, ahu;
}
