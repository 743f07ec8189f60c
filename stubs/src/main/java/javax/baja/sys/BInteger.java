// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

public final class BInteger extends BSimple
{
  public static BInteger make(int i) { return new BInteger(i); }
  private BInteger(int i) { value = i; }
  public int getInt() { return value; }
  public String toString() { return String.valueOf(value); }
  private final int value;
}
