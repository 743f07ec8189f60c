// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.ui.schedule;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;

/** The table of imported schedules. */
public abstract class ScheduleImportModel extends MgrModel
{
  public ScheduleImportModel(BScheduleImportManager manager) { super(manager); }

  /** A property of the schedule's import ext (its child "importExt"). */
  public static class Ext extends MgrColumn
  {
    public Ext(Property prop, int flags) { this.prop = prop; this.flags = flags; }

    protected void apply(BComponent schedule, BValue value) { ((BComplex)schedule.get("importExt")).set(prop, value); }

    private final Property prop;
    private final int flags;
  }

  /** The schedule's times. */
  public static class TimeCol extends MgrColumn
  {
    public TimeCol(int flags) { this.flags = flags; }

    private final int flags;
  }
}
