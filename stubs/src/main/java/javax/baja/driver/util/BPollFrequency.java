// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;

public final class BPollFrequency extends BFrozenEnum
{
  public static final BPollFrequency fast = new BPollFrequency(0, "fast");
  public static final BPollFrequency normal = new BPollFrequency(1, "normal");
  public static final BPollFrequency slow = new BPollFrequency(2, "slow");

  private BPollFrequency(int ordinal, String tag) { super(ordinal, tag); }
}
