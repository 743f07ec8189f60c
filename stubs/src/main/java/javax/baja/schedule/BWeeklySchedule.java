// Stand-in for the host framework: only what this project calls.
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;

/** Seven day schedules, one a weekday; lastModified changes with every edit. */
public class BWeeklySchedule extends BAbstractSchedule
{
  public static final Property sunday = newProperty(0, new BDaySchedule(), null);
  public static final Property monday = newProperty(0, new BDaySchedule(), null);
  public static final Property tuesday = newProperty(0, new BDaySchedule(), null);
  public static final Property wednesday = newProperty(0, new BDaySchedule(), null);
  public static final Property thursday = newProperty(0, new BDaySchedule(), null);
  public static final Property friday = newProperty(0, new BDaySchedule(), null);
  public static final Property saturday = newProperty(0, new BDaySchedule(), null);
  public static final Property lastModified = newProperty(0, BAbsTime.NULL, null);

  public BDaySchedule get(BWeekday day) { return (BDaySchedule)get(day.getTag()); }

  void modified() { set(lastModified, BAbsTime.now(), null); }
}
