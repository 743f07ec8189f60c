// Stand-in for the host framework: only what this project calls.
package javax.baja.control.trigger;

import javax.baja.sys.BStruct;

/** When a trigger fires. */
public abstract class BTriggerMode extends BStruct
{
}
