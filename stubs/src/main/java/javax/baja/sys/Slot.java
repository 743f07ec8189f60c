// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A named member of a complex: a Property or an Action. A frozen slot is a public static final
 * field; its name is the field's name.
 */
public abstract class Slot
{
  Slot(int flags, BFacets facets)
  {
    this.flags = flags;
    for (StackTraceElement e : new Throwable().getStackTrace())
      if (e.getMethodName().equals("<clinit>")) { declarer = e.getClassName(); break; }
  }

  Slot(String name, int flags)
  {
    this.name = name;
    this.flags = flags;
  }

  public String getName()
  {
    if (name == null && declarer != null)
    {
      try
      {
        for (Field f : Class.forName(declarer).getDeclaredFields())
        {
          f.setAccessible(true);
          if (Modifier.isStatic(f.getModifiers()) && f.getType().isInstance(this) && f.get(null) == this)
            name = f.getName();
        }
      }
      catch (Exception e) { throw new IllegalStateException(e); }
    }
    return name;
  }

  public int getDefaultFlags() { return flags; }
  public String toString() { return getName(); }

  private String name;
  private String declarer;
  private final int flags;
}
