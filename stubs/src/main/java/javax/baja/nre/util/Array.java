// Stand-in for the host framework: only what this project calls.
package javax.baja.nre.util;

import java.util.ArrayList;

/** A growable array of one element class. */
public class Array<T>
{
  public Array(Class<T> cls) { this.cls = cls; }
  public void add(T t) { list.add(t); }

  /** The elements as an array of the element class. */
  @SuppressWarnings("unchecked")
  public Object trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size())); }

  private final Class<T> cls;
  private final ArrayList<T> list = new ArrayList<T>();
}
