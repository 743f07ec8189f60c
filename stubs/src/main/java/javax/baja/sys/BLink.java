// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

import javax.baja.naming.BOrd;

/** Held by a target component: when the source's action runs, the target's action runs. */
public final class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public BLink() {}

  public BLink(BOrd source, String sourceSlot, String targetSlot, boolean isEnabled)
  {
    set(sourceOrd, source);
    setString(sourceSlotName, sourceSlot, null);
    setString(targetSlotName, targetSlot, null);
    setBoolean(enabled, isEnabled, null);
  }

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public String getTargetSlotName() { return getString(targetSlotName); }
}
