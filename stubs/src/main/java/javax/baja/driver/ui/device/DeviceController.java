// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrController;

/** The commands of a device manager. */
public class DeviceController extends MgrController
{
  public DeviceController(BDeviceManager manager) { super(manager); }
}
