// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** An immutable value. */
public abstract class BSimple extends BValue
{
  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && String.valueOf(o).equals(toString()); }
  public int hashCode() { return toString().hashCode(); }
  public String toString(Context cx) { return toString(); }
}
