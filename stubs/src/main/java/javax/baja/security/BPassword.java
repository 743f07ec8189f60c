// Stand-in for the host framework: only what this project calls.
package javax.baja.security;

import javax.baja.sys.BSimple;

/** A secret text; shown masked. */
public final class BPassword extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");
  public static BPassword make(String value) { return new BPassword(value); }
  private BPassword(String value) { this.value = value; }
  public String getValue() { return value; }
  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).value.equals(value); }
  public int hashCode() { return value.hashCode(); }
  public String toString() { return "****"; }
  private final String value;
}
