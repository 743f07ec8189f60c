// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** An enum value of any ordinal. */
public final class BDynamicEnum extends BEnum
{
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0);
  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal); }
  private BDynamicEnum(int ordinal) { super(ordinal, String.valueOf(ordinal)); }
}
