// Stand-in for the host framework: only what this project calls.
package javax.baja.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.Action;
import javax.baja.sys.BIService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/** A network of devices; a service of the station. */
public abstract class BDeviceNetwork extends BPingable implements BIService
{
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);
  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);

  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }
  public void setTuningPolicies(BTuningPolicyMap v) { set(tuningPolicies, v, null); }

  public void doPing() throws Exception { pingOk(); }
  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}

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

  public IFuture postAsync(Runnable r) { return null; }

  public Logger getLogger() { return Logger.getLogger(String.valueOf(getName())); }
}
