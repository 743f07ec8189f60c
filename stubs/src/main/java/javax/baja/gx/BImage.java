// Stand-in for the host framework: only what this project calls.
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;

/** An image named by its file. */
public final class BImage extends BSimple
{
  public static BImage make(String uri) { return new BImage(uri); }
  public static BImage make(BIcon icon) { return new BImage(icon.toString()); }
  private BImage(String uri) { this.uri = uri; }
  public String toString() { return uri; }
  private final String uri;
}
