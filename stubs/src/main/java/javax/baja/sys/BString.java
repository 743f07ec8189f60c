// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

public final class BString extends BSimple
{
  public static final BString DEFAULT = new BString("");
  public static BString make(String s) { return new BString(s); }
  private BString(String s) { value = s; }
  public String getString() { return value; }
  public String toString() { return value; }
  private final String value;
}
