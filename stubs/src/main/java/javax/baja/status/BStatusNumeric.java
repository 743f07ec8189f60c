// Stand-in for the host framework: only what this project calls.
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.Property;

public final class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, BDouble.make(0), null);
  public BStatusNumeric() {}
  public BStatusNumeric(double v) { set(value, BDouble.make(v)); }
  public double getValue() { return ((BDouble)get(value)).getDouble(); }
  public String valueToString() { return String.valueOf(getValue()); }
}
