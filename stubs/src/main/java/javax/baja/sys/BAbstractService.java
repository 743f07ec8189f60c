// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** A plain service. */
public abstract class BAbstractService extends BComponent implements BIService
{
  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}
}
