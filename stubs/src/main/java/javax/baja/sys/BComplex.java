// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A value made of slots. Its frozen slots come from its class (see Sys.frozenSlots); each instance
 * gets its own copy of complex defaults. Dynamic properties are added and removed at run time.
 */
public abstract class BComplex extends BValue
{
  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(flags, def, facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return new Property(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return new Property(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return new Property(flags, BString.make(def), facets); }
  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) { return new Action(flags, parameterDefault, facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, facets); }

  static final class Entry
  {
    Entry(Slot slot, BValue value, int flags) { this.slot = slot; this.value = value; this.flags = flags; }
    final Slot slot;
    BValue value;
    int flags;
  }

  synchronized LinkedHashMap<String, Entry> slots()
  {
    if (slots == null)
    {
      slots = new LinkedHashMap<String, Entry>();
      for (Slot s : Sys.frozenSlots(getClass()))
      {
        BValue v = s instanceof Property ? ((Property)s).getDefaultValue().newCopy() : null;
        slots.put(s.getName(), new Entry(s, v, s.getDefaultFlags()));
        adopt(s, v);
      }
    }
    return slots;
  }

  private Entry entry(String name)
  {
    Entry e = slots().get(name);
    if (e == null) throw new IllegalArgumentException("No slot " + name + " on " + getType());
    return e;
  }

  private void adopt(Slot s, BValue v)
  {
    if (v instanceof BComplex) { ((BComplex)v).parent = this; ((BComplex)v).propertyInParent = (Property)s; }
  }

  public Slot getSlot(String name) { Entry e = slots().get(name); return e == null ? null : e.slot; }
  public BValue get(Property p) { return entry(p.getName()).value; }
  public BValue get(String name) { Entry e = slots().get(name); return e == null ? null : e.value; }

  /**
   * Any value is stored without checking it against the property's type and without checking
   * whether a complex value already has a parent; the framework rejects both cases.
   */
  public void set(Property p, BValue v, Context cx)
  {
    Entry e = entry(p.getName());
    e.value = v;
    adopt(e.slot, v);
    propertyChanged((Property)e.slot, cx);
  }

  public void set(Property p, BValue v) { set(p, v, null); }

  /** Called after a property of this complex is set. */
  void propertyChanged(Property p, Context cx) {}

  public int getInt(Property p) { return ((BInteger)get(p)).getInt(); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public String getString(Property p) { return ((BString)get(p)).getString(); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  public int getFlags(Slot s) { return entry(s.getName()).flags; }
  public void setFlags(Slot s, int flags) { entry(s.getName()).flags = flags; }

  public Property add(String name, BValue v) { return add(name, v, 0); }

  public Property add(String name, BValue v, int flags)
  {
    Property p;
    synchronized (this)
    {
      String base = name == null ? "unnamed" : name;
      name = base;
      // A name in use gets a number appended, so adding "time" twice gives time and then time1,
      // and a null name becomes unnamed; the framework instead throws DuplicateSlotException for a
      // name in use.
      for (int i = 1; slots().containsKey(name); i++) name = base + i;
      p = new Property(name, flags, v);
      slots().put(name, new Entry(p, v, flags));
      adopt(p, v);
    }
    childAdded(p, v);
    return p;
  }

  /** Called after a dynamic property is added. */
  void childAdded(Property p, BValue v) {}

  /**
   * A frozen slot is removed here just like a dynamic one, whereas the framework refuses to remove
   * frozen slots.
   */
  public void remove(String name)
  {
    Entry e = slots().get(name);
    if (e == null) return;
    childRemoving(e.value);
    synchronized (this) { slots().remove(name); }
    if (e.value instanceof BComplex) ((BComplex)e.value).parent = null;
  }

  public void remove(Property p) { remove(p.getName()); }

  /** Called before a dynamic property is removed. */
  void childRemoving(BValue v) {}

  public synchronized int getSlotCount() { return slots().size(); }

  @SuppressWarnings("unchecked")
  public synchronized <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<T>();
    for (Entry e : slots().values()) if (cls.isInstance(e.value)) list.add((T)e.value);
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public BComplex getParent() { return parent; }
  public Property getPropertyInParent() { return propertyInParent; }
  public String getName() { return propertyInParent == null ? null : propertyInParent.getName(); }

  public BValue newCopy()
  {
    BComplex copy = (BComplex)getType().getInstance();
    for (Entry e : new ArrayList<Entry>(slots().values()))
    {
      if (!(e.slot instanceof Property)) continue;
      BValue v = e.value == null ? null : e.value.newCopy();
      Entry c = copy.slots().get(e.slot.getName());
      if (c == null) copy.add(e.slot.getName(), v, e.flags);
      else { c.value = v; c.flags = e.flags; copy.adopt(c.slot, v); }
    }
    return copy;
  }

  public String toString(Context cx) { return getName() == null ? getType().toString() : getName(); }
  public String toString() { return toString(null); }

  private LinkedHashMap<String, Entry> slots;
  private BComplex parent;
  private Property propertyInParent;
}
