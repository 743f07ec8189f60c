// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** Who or what a call is made for; null everywhere here. */
public interface Context
{
}
