// Stand-in for the host framework: only what this project calls.
package javax.baja.nre.util;

import java.io.ByteArrayOutputStream;

/** A growable byte buffer. */
public class ByteBuffer
{
  public void reset() { out.reset(); }
  public void write(int b) { out.write(b); }
  public byte[] getBytes() { return out.toByteArray(); }
  public int getLength() { return out.size(); }
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
}
