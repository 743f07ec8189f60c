// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

public final class BDouble extends BSimple
{
  public static BDouble make(double d) { return new BDouble(d); }
  private BDouble(double d) { value = d; }
  public double getDouble() { return value; }
  public String toString() { return String.valueOf(value); }
  private final double value;
}
