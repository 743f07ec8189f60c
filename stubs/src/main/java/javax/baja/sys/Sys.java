// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Types, the running station and its services. */
public final class Sys
{
  public static Type loadType(Class<?> cls)
  {
    Type t = types.get(cls);
    if (t == null) { t = new Type(cls); types.put(cls, t); }
    return t;
  }

  /** The service of that type in the running station. */
  public static BComponent getService(Type type)
  {
    if (station != null)
      for (BComponent c : station.descendants())
        if (c instanceof BIService && c.getType().is(type)) return c;
    throw new ServiceNotFoundException(type.toString());
  }

  public static BStation getStation() { return station; }

  /** The frozen slots of a class: static Property and Action fields, a subclass's field overriding its namesake. */
  static List<Slot> frozenSlots(Class<?> cls)
  {
    List<Slot> list = slots.get(cls);
    if (list != null) return list;
    Map<String, Slot> map = new LinkedHashMap<String, Slot>();
    if (cls.getSuperclass() != null)
      for (Slot s : frozenSlots(cls.getSuperclass())) map.put(s.getName(), s);
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try { f.setAccessible(true); Slot s = (Slot)f.get(null); map.put(s.getName(), s); }
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
    list = new ArrayList<Slot>(map.values());
    slots.put(cls, list);
    return list;
  }

  static volatile BStation station;
  private static final Map<Class<?>, Type> types = new ConcurrentHashMap<Class<?>, Type>();
  private static final Map<Class<?>, List<Slot>> slots = new ConcurrentHashMap<Class<?>, List<Slot>>();
}
