// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.ui.schedule;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.workbench.mgr.MgrController;

/** The commands of a schedule import manager; Add gives each new schedule its import ext. */
public class ScheduleImportController extends MgrController
{
  public ScheduleImportController(BScheduleImportManager manager) { super(manager); }

  protected void prepare(BComponent schedule)
  {
    BScheduleDeviceExt ext = (BScheduleDeviceExt)getManager().getCurrentValue();
    schedule.add("importExt", (BValue)ext.getImportExtType().getInstance());
  }
}
