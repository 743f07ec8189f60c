// Stand-in for the host framework: only what this project calls.
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;

public final class BStatusEnum extends BStatusValue
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);
  public BStatusEnum() {}
  public BStatusEnum(BEnum v) { set(value, v); }
  public BEnum getValue() { return (BEnum)get(value); }
  public String valueToString() { return getValue().toString(); }
}
