// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrModel;

/** The device table. */
public abstract class DeviceModel extends MgrModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }
}
