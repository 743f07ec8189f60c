// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

public final class BBoolean extends BSimple
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }
  private BBoolean(boolean b) { value = b; }
  public boolean getBoolean() { return value; }
  public String toString() { return String.valueOf(value); }
  private final boolean value;
}
