// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

import java.util.Calendar;

/** A point in time, read in the station's local time zone. */
public final class BAbsTime extends BSimple
{
  public static final BAbsTime NULL = new BAbsTime(0);
  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }
  private BAbsTime(long millis) { this.millis = millis; cal.setTimeInMillis(millis); }
  public long getMillis() { return millis; }
  public int getYear() { return cal.get(Calendar.YEAR); }
  public BMonth getMonth() { return BMonth.make(cal.get(Calendar.MONTH) + 1); }
  public int getDay() { return cal.get(Calendar.DAY_OF_MONTH); }
  public int getHour() { return cal.get(Calendar.HOUR_OF_DAY); }
  public int getMinute() { return cal.get(Calendar.MINUTE); }
  public BWeekday getWeekday() { return BWeekday.make(cal.get(Calendar.DAY_OF_WEEK) - 1); }
  public String toString() { return millis == 0 ? "null" : cal.getTime().toString(); }
  private final long millis;
  private final Calendar cal = Calendar.getInstance();
}
