// Stand-in for the host framework: only what this project calls.
package javax.baja.nre.util;

import java.io.PrintWriter;

public final class ByteArrayUtil
{
  /** Prints the bytes in hex, sixteen a line. */
  public static void hexDump(PrintWriter out, byte[] b, int off, int len)
  {
    for (int i = 0; i < len; i++)
    {
      out.printf("%02X", b[off + i] & 0xff);
      out.print((i % 16 == 15 || i == len - 1) ? "\n" : " ");
    }
    out.flush();
  }
}
