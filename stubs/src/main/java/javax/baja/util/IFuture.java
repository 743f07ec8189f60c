// Stand-in for the host framework: only what this project calls.
package javax.baja.util;

/** Work that was queued to run later. */
public interface IFuture
{
}
