// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

public final class BMonth extends BFrozenEnum
{
  static BMonth make(int monthOfYear) { return new BMonth(monthOfYear); }
  private BMonth(int monthOfYear) { super(monthOfYear - 1, String.valueOf(monthOfYear)); }
  public int getMonthOfYear() { return getOrdinal() + 1; }
}
