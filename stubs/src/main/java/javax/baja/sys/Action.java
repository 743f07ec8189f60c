// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A slot that runs the component's do&lt;Name&gt; method. */
public final class Action extends Slot
{
  Action(int flags, BValue parameterDefault, BFacets facets) { super(flags, facets); this.parameterDefault = parameterDefault; }
  public BValue getParameterDefault() { return parameterDefault; }
  private final BValue parameterDefault;
}
