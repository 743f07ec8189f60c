// Stand-in for the host framework: only what this project calls.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/** A value with its status. */
public abstract class BStatusValue extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus s) { set(status, s, null); }
  public abstract String valueToString();
  public String toString() { return valueToString() + " " + getStatus(); }
}
