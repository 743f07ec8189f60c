// Stand-in for the host framework: only what this project calls.
package javax.baja.control.trigger;

/** A trigger that fires only when asked. */
public final class BManualTriggerMode extends BTriggerMode
{
  public static BManualTriggerMode make() { return new BManualTriggerMode(); }
}
