// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** An icon named by its file. */
public final class BIcon extends BSimple
{
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }
  private BIcon(String uri) { this.uri = uri; }
  public String toString() { return uri; }
  private final String uri;
}
