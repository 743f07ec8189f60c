// Stand-in for the host framework: only what this project calls.
package javax.baja.status;

import javax.baja.sys.BSimple;

/** Status bits of a value or a component. */
public final class BStatus extends BSimple
{
  /**
   * Only these four flags exist in this stub; the framework's status also has alarm (8),
   * overridden, null and unacked-alarm bits, which this toString leaves out, so make(8) prints as
   * {}.
   */
  public static final int DISABLED = 1;
  public static final int FAULT = 2;
  public static final int DOWN = 4;
  public static final int STALE = 16;
  public static final BStatus ok = new BStatus(0);

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }
  private BStatus(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  public boolean isOk() { return bits == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }

  public String toString()
  {
    if (bits == 0) return "{ok}";
    return "{" + (isDisabled() ? "disabled," : "") + (isFault() ? "fault," : "") + (isDown() ? "down," : "")
      + (isStale() ? "stale," : "") + "}";
  }
  private final int bits;
}
