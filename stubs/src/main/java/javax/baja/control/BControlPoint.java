// Stand-in for the host framework: only what this project calls.
package javax.baja.control;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/**
 * A point of the station: its out value, and a proxy ext (a child) that reads and writes it on a
 * device. Subscribing the point subscribes its ext.
 */
public class BControlPoint extends BComponent
{
  public static final Property out = newProperty(0, new BStatusString(), null);

  public BStatusValue getOut() { return (BStatusValue)get(out); }
  public void setOut(BStatusValue v) { set(out, v, null); }

  public BProxyExt getProxyExt()
  {
    BProxyExt[] exts = getChildren(BProxyExt.class);
    return exts.length == 0 ? null : exts[0];
  }

  /** A new value for a writable point: becomes out, and the ext writes it. */
  public void set(BStatusValue v) throws Exception
  {
    setOut(v);
    getProxyExt().write(null);
  }

  protected void subscribed() throws Exception { getProxyExt().readSubscribed(null); }
  protected void unsubscribed() throws Exception { getProxyExt().readUnsubscribed(null); }
}
