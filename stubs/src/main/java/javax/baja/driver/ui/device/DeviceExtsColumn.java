// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.workbench.mgr.MgrColumn;

/** The column of a device's extensions, laid out after the given device. */
public class DeviceExtsColumn extends MgrColumn
{
  public DeviceExtsColumn(BDevice device) { this.device = device; }

  private final BDevice device;
}
