// Stand-in for the host framework: only what this project calls.
package javax.baja.nre.util;

public final class TextUtil
{
  /** The text with zeros put before it up to the length. */
  public static String padZeros(String s, int length)
  {
    StringBuilder sb = new StringBuilder(s);
    while (sb.length() < length) sb.insert(0, '0');
    return sb.toString();
  }
}
