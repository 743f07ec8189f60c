// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** The framework type of a class. Its name is the class's simple name without the leading B. */
public final class Type
{
  Type(Class<?> cls) { this.cls = cls; }

  public boolean is(Type t) { return t.cls.isAssignableFrom(cls); }
  public Class<?> getTypeClass() { return cls; }
  public String getTypeName() { String n = cls.getSimpleName(); return n.startsWith("B") ? n.substring(1) : n; }
  public String toString() { return getTypeName(); }

  public BObject getInstance()
  {
    try { return (BObject)cls.newInstance(); }
    catch (Exception e) { throw new IllegalStateException("Cannot make " + cls.getName(), e); }
  }

  private final Class<?> cls;
}
