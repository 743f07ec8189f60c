// Stand-in for the host framework: only what this project calls.
package javax.baja.schedule;

import javax.baja.sys.BComponent;

/** A schedule of the station. */
public abstract class BAbstractSchedule extends BComponent
{
}
