// Stand-in for the host framework: only what this project calls.
package javax.baja.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * A network of devices; a service of the station. Its status follows enabled, a fatal fault and
 * the last ping; a change of status calls changed(status).
 */
public abstract class BDeviceNetwork extends BAbstractService
{
  public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(Flags.READONLY, "", null);
  public static final Property health = newProperty(Flags.READONLY, "", null);
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);
  public static final Action ping = newAction(Flags.ASYNC, null);
  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);

  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }
  public void setTuningPolicies(BTuningPolicyMap v) { set(tuningPolicies, v, null); }

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDown() { return getStatus().isDown(); }
  public boolean isFatalFault() { return fatalFault; }

  public void ping() { invoke(ping, null, null); }
  public void doPing() throws Exception { pingOk(); }

  public void pingOk() { down = false; setString(health, "ok", null); updateStatus(); }
  public void pingFail(String cause) { down = true; setString(health, "fail: " + cause, null); updateStatus(); }

  public void configFatal(String cause)
  {
    fatalFault = true;
    setString(faultCause, cause, null);
    updateStatus();
  }

  void updateStatus()
  {
    int bits = (getEnabled() ? 0 : BStatus.DISABLED) | (fatalFault ? BStatus.FAULT : 0) | (down ? BStatus.DOWN : 0);
    if (bits != getStatus().getBits()) set(status, BStatus.make(bits), null);
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled) updateStatus();
  }

  /** The devices of this network, in its folders too. */
  public BDevice[] getDevices()
  {
    List<BDevice> list = new ArrayList<BDevice>();
    collect(this, list);
    return list.toArray(new BDevice[list.size()]);
  }

  private static void collect(BComponent c, List<BDevice> list)
  {
    for (BComponent k : c.getChildren(BComponent.class))
    {
      if (k instanceof BDevice) list.add((BDevice)k);
      else if (k instanceof BDeviceFolder) collect(k, list);
    }
  }

  /** Queues work off the caller's thread; null means it was not queued. */
  public IFuture postAsync(Runnable r) { return null; }

  public IFuture post(Action action, BValue arg, Context cx) { return postAsync(new Invocation(this, action, arg, cx)); }

  public Logger getLogger() { return Logger.getLogger(String.valueOf(getName())); }

  private volatile boolean fatalFault;
  private volatile boolean down;
}
