// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

import java.util.LinkedHashMap;

/** Name/value pairs that describe a slot. */
public final class BFacets extends BSimple
{
  public static final String SHOW_MILLISECONDS = "showMilliseconds";
  public static final String MIN = "min";
  public static final String MAX = "max";

  public static BFacets make(Object... namesAndValues)
  {
    BFacets f = new BFacets();
    for (int i = 0; i + 1 < namesAndValues.length; i += 2)
      f.map.put(String.valueOf(namesAndValues[i]), namesAndValues[i + 1]);
    return f;
  }

  public String toString() { return map.toString(); }
  private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
}
