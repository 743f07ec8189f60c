// Stand-in for the host framework: only what this project calls.
package javax.baja.status;

import javax.baja.sys.BString;
import javax.baja.sys.Property;

public final class BStatusString extends BStatusValue
{
  public static final Property value = newProperty(0, BString.make(""), null);
  public BStatusString() {}
  public BStatusString(String v) { set(value, BString.make(v)); }
  public String getValue() { return ((BString)get(value)).getString(); }
  public String valueToString() { return String.valueOf(getValue()); }
}
