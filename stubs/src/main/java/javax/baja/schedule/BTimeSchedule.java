// Stand-in for the host framework: only what this project calls.
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BStruct;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;

/** One event of a day: from start to finish the schedule has the value. */
public final class BTimeSchedule extends BStruct
{
  public static final Property start = newProperty(0, BTime.make(0, 0, 0), null);
  public static final Property finish = newProperty(0, BTime.make(0, 0, 0), null);
  public static final Property effectiveValue = newProperty(0, new BStatusBoolean(), null);

  public BTime getStart() { return (BTime)get(start); }
  public BTime getFinish() { return (BTime)get(finish); }
  public BStatusValue getEffectiveValue() { return (BStatusValue)get(effectiveValue); }
}
