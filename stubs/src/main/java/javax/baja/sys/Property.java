// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A slot that holds a value. */
public final class Property extends Slot
{
  Property(int flags, BValue defaultValue, BFacets facets) { super(flags, facets); this.defaultValue = defaultValue; }
  Property(String name, int flags, BValue value) { super(name, flags); this.defaultValue = value; }
  public BValue getDefaultValue() { return defaultValue; }
  private final BValue defaultValue;
}
