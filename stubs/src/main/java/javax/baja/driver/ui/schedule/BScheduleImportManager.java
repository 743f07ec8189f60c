// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.ui.schedule;

import javax.baja.workbench.mgr.BAbstractManager;

/** A manager of the schedules a schedule device ext imports. */
public abstract class BScheduleImportManager extends BAbstractManager
{
}
