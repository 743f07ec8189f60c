// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A component that Sys.getService finds; started before the other components. */
public interface BIService
{
  void serviceStarted() throws Exception;
  void serviceStopped() throws Exception;
}
