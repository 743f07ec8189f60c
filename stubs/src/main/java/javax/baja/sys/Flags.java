// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** Slot flag bits. */
public final class Flags
{
  public static final int READONLY = 1;
  public static final int TRANSIENT = 2;
  public static final int HIDDEN = 4;
  public static final int SUMMARY = 8;
  public static final int ASYNC = 16;
}
