// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A duration in milliseconds. */
public final class BRelTime extends BSimple
{
  public static final BRelTime MINUTE = new BRelTime(60000);
  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeSeconds(int seconds) { return new BRelTime(seconds * 1000L); }
  private BRelTime(long millis) { this.millis = millis; }
  public long getMillis() { return millis; }
  public String toString() { return millis + "ms"; }
  private final long millis;
}
