// Stand-in for the host framework: only what this project calls.
package javax.baja.schedule;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BTime;

/** The events of one day (BTimeSchedule children). An edit marks the weekly schedule modified. */
public final class BDaySchedule extends BComponent
{
  public void clear()
  {
    for (BTimeSchedule t : getChildren(BTimeSchedule.class)) remove(t.getName());
    modified();
  }

  public void add(BTime start, BTime finish, BStatusValue value)
  {
    BTimeSchedule t = new BTimeSchedule();
    t.set(BTimeSchedule.start, start);
    t.set(BTimeSchedule.finish, finish);
    t.set(BTimeSchedule.effectiveValue, value);
    add("time", t);
    modified();
  }

  private void modified()
  {
    if (getParent() instanceof BWeeklySchedule) ((BWeeklySchedule)getParent()).modified();
  }

}
