// Stand-in for the host framework: only what this project calls.
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;

/** A path to a component: station:|slot:/a/b from the station root, or slot:a/b from a base. */
public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static BOrd make(String ord) { return new BOrd(ord); }
  private BOrd(String ord) { this.ord = ord; }

  public boolean isNull() { return this == NULL || ord.equals("null"); }
  public String toString() { return ord; }

  public OrdTarget resolve(BObject base)
  {
    String path = ord;
    BObject at = base;
    if (path.startsWith("station:|")) { path = path.substring(9); at = Sys.getStation(); }
    if (!path.startsWith("slot:")) throw new UnresolvedException(ord);
    path = path.substring(5);
    if (path.startsWith("/")) at = Sys.getStation();
    for (String name : path.split("/"))
    {
      if (name.isEmpty()) continue;
      at = at instanceof BComplex ? ((BComplex)at).get(name) : null;
      if (at == null) throw new UnresolvedException(ord);
    }
    return new OrdTarget(at);
  }

  /** What an ord resolved to. */
  public static final class OrdTarget
  {
    OrdTarget(BObject target) { this.target = target; }
    public BObject get() { return target; }
    private final BObject target;
  }

  public static final class UnresolvedException extends RuntimeException
  {
    UnresolvedException(String ord) { super(ord); }
  }

  private final String ord;
}
