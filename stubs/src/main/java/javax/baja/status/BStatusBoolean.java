// Stand-in for the host framework: only what this project calls.
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;

public final class BStatusBoolean extends BStatusValue
{
  public static final Property value = newProperty(0, BBoolean.make(false), null);
  public BStatusBoolean() {}
  public BStatusBoolean(boolean v) { set(value, BBoolean.make(v)); }
  public boolean getValue() { return ((BBoolean)get(value)).getBoolean(); }
  public String valueToString() { return String.valueOf(getValue()); }
}
