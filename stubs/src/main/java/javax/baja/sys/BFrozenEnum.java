// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** An enum whose ordinals and tags are fixed by its class's constants. */
public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal, String tag) { super(ordinal, tag); }
}
