// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.point;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Type;

/** The points of a device. */
public abstract class BPointDeviceExt extends BDeviceExt
{
  public abstract Type getPointFolderType();
  public abstract Type getProxyExtType();
}
