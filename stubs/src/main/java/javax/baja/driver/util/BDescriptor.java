// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.util;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.util.IFuture;

/** Work on a device that runs by its execute action and keeps how its last run went. */
public abstract class BDescriptor extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY, "", null);
  public static final Property state = newProperty(Flags.READONLY, BDescriptorState.idle, null);
  public static final Property lastAttempt = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastSuccess = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastFailure = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Action execute = newAction(Flags.ASYNC, null);

  public void execute() { invoke(execute, null, null); }

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public BDescriptorState getState() { return (BDescriptorState)get(state); }
  public void setState(BDescriptorState v) { set(state, v, null); }
  public BAbsTime getLastSuccess() { return (BAbsTime)get(lastSuccess); }
  public BAbsTime getLastFailure() { return (BAbsTime)get(lastFailure); }

  public BDevice getDevice()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDevice)) c = c.getParent();
    return (BDevice)c;
  }

  public BDeviceNetwork getNetwork() { return getDevice().getNetwork(); }

  /** execute goes through postExecute; it runs at once where that returns null. */
  public IFuture post(Action action, BValue arg, Context cx) { return action.getName().equals("execute") ? postExecute(action, arg, cx) : null; }

  protected IFuture postExecute(Action action, BValue arg, Context cx) { return null; }

  public void executeInProgress()
  {
    setState(BDescriptorState.inProgress);
    set(lastAttempt, BAbsTime.now(), null);
  }

  public void executeOk()
  {
    setState(BDescriptorState.idle);
    set(lastSuccess, BAbsTime.now(), null);
    updateStatus();
  }

  public void executeFail(String cause)
  {
    setState(BDescriptorState.idle);
    setFaultCause(cause);
    set(lastFailure, BAbsTime.now(), null);
    updateStatus();
  }

  /** Fault while the last run failed, disabled while not enabled. */
  public void updateStatus()
  {
    boolean failed = getLastFailure().getMillis() > getLastSuccess().getMillis();
    set(status, BStatus.make((getBoolean(enabled) ? 0 : BStatus.DISABLED) | (failed ? BStatus.FAULT : 0)), null);
  }
}
