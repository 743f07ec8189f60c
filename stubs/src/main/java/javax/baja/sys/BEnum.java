// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** An enumerated value: an ordinal with a tag. */
public abstract class BEnum extends BSimple
{
  protected BEnum(int ordinal, String tag) { this.ordinal = ordinal; this.tag = tag; }
  public int getOrdinal() { return ordinal; }
  public String getTag() { return tag; }
  public String toString() { return tag; }
  private final int ordinal;
  private final String tag;
}
