// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;

public final class BDescriptorState extends BFrozenEnum
{
  public static final BDescriptorState idle = new BDescriptorState(0, "idle");
  public static final BDescriptorState inProgress = new BDescriptorState(1, "inProgress");

  private BDescriptorState(int ordinal, String tag) { super(ordinal, tag); }
}
