// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.schedule;

import javax.baja.driver.util.BDescriptor;

/** Sits on a station schedule and fills it from a device's schedule when executed. */
public abstract class BScheduleImportExt extends BDescriptor
{
}
