// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/** How the points that name this policy are read and written. */
public class BTuningPolicy extends BComponent
{
  public static final Property writeOnStart = newProperty(0, true, null);
  public static final Property writeOnUp = newProperty(0, true, null);

  public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }
  public void setWriteOnUp(boolean v) { setBoolean(writeOnUp, v, null); }
}
