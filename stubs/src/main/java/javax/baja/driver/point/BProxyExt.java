// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * Ties a control point to a device's data: readOk/readFail set the read value and the point's
 * out; writeOk/writeFail record a write.
 */
public abstract class BProxyExt extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property faultCause = newProperty(0, "", null);
  public static final Property readValue = newProperty(0, new BStatusString(), null);
  public static final Property writeValue = newProperty(0, new BStatusString(), null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);

  public abstract Type getDeviceExtType();

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public BStatusValue getReadValue() { return (BStatusValue)get(readValue); }
  public BStatusValue getWriteValue() { return (BStatusValue)get(writeValue); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }

  public BControlPoint getParentPoint() { return (BControlPoint)getParent(); }

  public BDeviceExt getDeviceExt()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDeviceExt)) c = c.getParent();
    return (BDeviceExt)c;
  }

  public BDevice getDevice() { return getDeviceExt().getDevice(); }
  public BDeviceNetwork getNetwork() { return getDevice().getNetwork(); }

  public BTuningPolicy getTuningPolicy() { return getNetwork().getTuningPolicies().getPolicy(getTuningPolicyName()); }

  /** True while the device or its network cannot be reached. */
  public boolean isUnoperational()
  {
    BDevice d = getDevice();
    return d.isDown() || d.isDisabled() || d.isFatalFault() || getNetwork().isDisabled() || getNetwork().isFatalFault();
  }

  /**
   * In this stub these two read hooks and write below have empty bodies, and write always gives
   * false, so subscribing a point or setting its value reaches no device; in the framework's
   * BProxyExt all three are abstract and each driver's proxy ext must supply them.
   */
  public void readSubscribed(Context cx) throws Exception {}
  public void readUnsubscribed(Context cx) throws Exception {}

  /** Writes the point's value to the device; false when nothing was written. */
  public boolean write(Context cx) throws Exception { return false; }

  public void readOk(BStatusValue v)
  {
    v.setStatus(BStatus.ok);
    set(readValue, v, null);
    set(status, BStatus.ok, null);
    setString(faultCause, "", null);
    if (getParentPoint() != null) getParentPoint().setOut((BStatusValue)v.newCopy());
  }

  public void readFail(String cause)
  {
    getReadValue().setStatus(BStatus.make(BStatus.FAULT));
    set(status, BStatus.make(BStatus.FAULT), null);
    setString(faultCause, cause, null);
  }

  public void writeOk(BStatusValue v)
  {
    set(writeValue, v.newCopy(), null);
    setString(faultCause, "", null);
  }

  public void writeFail(String cause)
  {
    set(status, BStatus.make(BStatus.FAULT), null);
    setString(faultCause, cause, null);
  }

  /** Clears a read fault. */
  public void readReset()
  {
    getReadValue().setStatus(BStatus.ok);
    set(status, BStatus.ok, null);
  }

  public void setStale(boolean stale, Context cx)
  {
    int bits = getStatus().getBits();
    set(status, BStatus.make(stale ? bits | BStatus.STALE : bits & ~BStatus.STALE), cx);
  }
}
