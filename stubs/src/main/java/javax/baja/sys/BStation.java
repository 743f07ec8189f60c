// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** The root of a running station. */
public class BStation extends BComponent
{
  public void start() throws Exception
  {
    Sys.station = this;
    startAll();
  }

  public void stop() throws Exception
  {
    stopAll();
    Sys.station = null;
  }
}
