// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.schedule;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.util.BDescriptor;
import javax.baja.sys.Property;

/** Writes a station schedule to a device's schedule when executed. */
public abstract class BScheduleExport extends BDescriptor
{
  public static final Property executionTime = newProperty(0, new BTimeTrigger(), null);
  public static final Property supervisorId = newProperty(0, "", null);
  public static final Property subordinateVersion = newProperty(0, "", null);

  public void setExecutionTime(BTimeTrigger v) { set(executionTime, v, null); }
}
