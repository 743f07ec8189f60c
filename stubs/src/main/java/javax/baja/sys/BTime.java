// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A time of day. */
public final class BTime extends BSimple
{
  public static BTime make(int hour, int minute, int second) { return new BTime(hour, minute, second); }
  private BTime(int hour, int minute, int second) { this.hour = hour; this.minute = minute; this.second = second; }
  public int getHour() { return hour; }
  public int getMinute() { return minute; }
  public String toString() { return hour + ":" + (minute < 10 ? "0" : "") + minute; }
  private final int hour, minute, second;
}
