// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A value that can stand in a slot. Simple values are immutable and copy as themselves. */
public abstract class BValue extends BObject
{
  public BValue newCopy() { return this; }
}
