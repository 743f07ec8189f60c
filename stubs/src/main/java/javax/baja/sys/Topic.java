// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A slot that names an event a component fires. */
public final class Topic extends Slot
{
  Topic(int flags, BFacets facets) { super(flags, facets); }
}
