// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.point;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;

/** A folder of points. */
public class BPointFolder extends BComponent
{
  public BDevice getDevice()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDevice)) c = c.getParent();
    return (BDevice)c;
  }

  public BDeviceNetwork getNetwork() { return getDevice().getNetwork(); }
}
