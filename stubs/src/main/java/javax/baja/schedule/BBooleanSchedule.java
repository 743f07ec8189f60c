// Stand-in for the host framework: only what this project calls.
package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A weekly schedule of on/off events. */
public class BBooleanSchedule extends BWeeklySchedule
{
  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
}
