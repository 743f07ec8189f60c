// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.BAbstractManager;

/** A manager of the devices of a network (or device folder). */
public abstract class BDeviceManager extends BAbstractManager
{
}
