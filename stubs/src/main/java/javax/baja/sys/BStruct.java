// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A complex value with a fixed set of properties. */
public abstract class BStruct extends BComplex
{
}
