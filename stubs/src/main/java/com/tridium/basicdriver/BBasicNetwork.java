// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BBasicWorker;
import com.tridium.basicdriver.util.BasicException;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.util.IFuture;

/**
 * A network with one Comm, made by makeComm() when started and started while enabled and not in
 * fatal fault. sendSync sends a request and waits for its response; postAsync runs work on the
 * network's worker.
 */
public abstract class BBasicNetwork extends BDeviceNetwork
{
  public static final Property responseTimeout = newProperty(0, BRelTime.make(2000), null);
  public static final Property retryCount = newProperty(0, 1, null);
  public static final Property worker = newProperty(Flags.HIDDEN, new BBasicWorker(), null);

  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public int getRetryCount() { return getInt(retryCount); }

  protected abstract Comm makeComm();

  public Comm getComm() { return comm; }

  public void started() throws Exception
  {
    super.started();
    comm = makeComm();
    if (!isDisabled() && !isFatalFault()) startComm();
  }

  public void stopped() throws Exception
  {
    stopComm();
    super.stopped();
  }

  public void startComm() throws Exception { if (comm != null && !comm.isCommStarted()) comm.start(); }
  public void stopComm() throws Exception { if (comm != null && comm.isCommStarted()) comm.stop(); }

  public boolean isCommActive() { return comm != null && comm.isCommStarted() && !isDisabled() && !isFatalFault(); }

  public Message sendSync(Message msg) { return sendSync(msg, getResponseTimeout(), getRetryCount()); }

  /** The response, or null when none came. */
  public Message sendSync(Message msg, BRelTime timeout, int retries)
  {
    try { return comm.transmit(msg, timeout, retries); }
    catch (BasicException e) { getLogger().fine(e.toString()); return null; }
  }

  public IFuture postAsync(Runnable r) { return ((BBasicWorker)get(worker)).post(r); }

  public void incrementReceived() { received++; }

  private volatile Comm comm;
  private int received;
}
