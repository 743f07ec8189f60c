// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** Receives the events of the components it subscribes. */
public class Subscriber
{
  public void event(BComponentEvent event) {}

  public void subscribe(BComponent c)
  {
    try { c.subscribe(this); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }

  public void unsubscribe(BComponent c)
  {
    try { c.unsubscribe(this); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }
}
