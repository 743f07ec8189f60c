// Stand-in for the host framework: only what this project calls.
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/** A part of a device (its points, its schedules). */
public abstract class BDeviceExt extends BComponent
{
  public abstract Type getDeviceType();

  public BDevice getDevice()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BDevice)) c = c.getParent();
    return (BDevice)c;
  }

  public BDeviceNetwork getNetwork() { return getDevice().getNetwork(); }
}
