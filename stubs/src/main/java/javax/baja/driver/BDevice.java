// Stand-in for the host framework: only what this project calls.
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/** A device of a network; its ASYNC actions run on the network's postAsync. */
public abstract class BDevice extends BPingable
{
  public abstract Type getNetworkType();

  public BDeviceNetwork getNetwork()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDeviceNetwork)) c = c.getParent();
    return (BDeviceNetwork)c;
  }

  public IFuture postAsync(Runnable r) { return getNetwork().postAsync(r); }
}
