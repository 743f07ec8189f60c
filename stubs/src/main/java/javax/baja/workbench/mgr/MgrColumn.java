// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/** A column of a manager table. */
public abstract class MgrColumn
{
  /** Puts this column's cell value into a component made by Add; only property columns do. */
  protected void apply(BComponent component, BValue value) {}

  /** The component's name. */
  public static class Name extends MgrColumn {}

  /** The component's type. */
  public static class Type extends MgrColumn {}

  /** A property of the component. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop) { this(prop, 0); }
    public Prop(Property prop, int flags) { this.prop = prop; this.flags = flags; }

    protected void apply(BComponent component, BValue value) { component.set(prop, value); }

    private final Property prop;
    private final int flags;
  }
}
