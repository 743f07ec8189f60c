// Stand-in for the host framework: only what this project calls.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * A device or network: its status follows enabled, a fatal fault and the last ping, and a change
 * of status calls changed(status). Its ASYNC actions run through postAsync.
 */
abstract class BPingable extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(Flags.READONLY, "", null);
  public static final Property health = newProperty(Flags.READONLY, "", null);
  public static final Action ping = newAction(Flags.ASYNC, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDown() { return getStatus().isDown(); }
  public boolean isFatalFault() { return fatalFault; }

  public void ping() { invoke(ping, null, null); }
  public abstract void doPing() throws Exception;

  public void pingOk() { down = false; setString(health, "ok", null); updateStatus(); }
  public void pingFail(String cause) { down = true; setString(health, "fail: " + cause, null); updateStatus(); }

  public void configFatal(String cause)
  {
    fatalFault = true;
    setString(faultCause, cause, null);
    updateStatus();
  }

  private void updateStatus()
  {
    int bits = (getEnabled() ? 0 : BStatus.DISABLED) | (fatalFault ? BStatus.FAULT : 0) | (down ? BStatus.DOWN : 0);
    if (bits != getStatus().getBits()) set(status, BStatus.make(bits), null);
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled) updateStatus();
  }

  /** Queues work off the caller's thread; null means it was not queued. */
  public abstract IFuture postAsync(Runnable r);

  public IFuture post(Action action, BValue arg, Context cx) { return postAsync(new Invocation(this, action, arg, cx)); }

  private volatile boolean fatalFault;
  private volatile boolean down;
}
