// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** Root of every framework object. */
public abstract class BObject
{
  public Type getType() { return Sys.loadType(getClass()); }
}
