// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A component that Sys.getService finds; started before the other components. */
public abstract class BAbstractService extends BComponent
{
  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}
}
