// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrState;

/** What a device manager keeps from one load to the next. */
public class DeviceState extends MgrState
{
}
