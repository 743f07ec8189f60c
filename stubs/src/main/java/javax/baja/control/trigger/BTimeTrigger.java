// Stand-in for the host framework: only what this project calls.
package javax.baja.control.trigger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/** Fires by its mode; the manual mode never fires on its own. */
public final class BTimeTrigger extends BComponent
{
  public static final Property triggerMode = newProperty(0, new BManualTriggerMode(), null);

  public BTimeTrigger() {}
  public BTimeTrigger(BTriggerMode mode) { set(triggerMode, mode); }
}
