// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.schedule;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Type;

/** The schedules of a device: the exports and the imported schedules. */
public abstract class BScheduleDeviceExt extends BDeviceExt
{
  /** The import ext that a schedule imported from this device gets. */
  public abstract Type getImportExtType();
}
