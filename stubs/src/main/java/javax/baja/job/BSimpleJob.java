// Stand-in for the host framework: only what this project calls.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/** A job whose work is run(cx); submit mounts it under the station's Jobs folder and starts it. */
public abstract class BSimpleJob extends BJob
{
  public abstract void run(Context cx) throws Exception;

  public BOrd submit(final Context cx)
  {
    BComponent jobs = (BComponent)Sys.getStation().get("Jobs");
    if (jobs == null) { Sys.getStation().add("Jobs", new BComponent()); jobs = (BComponent)Sys.getStation().get("Jobs"); }
    jobs.add(getType().getTypeName(), this);
    set(jobState, BJobState.running);
    Thread t = new Thread(new Runnable()
    {
      public void run()
      {
        BJobState end = BJobState.success;
        try { BSimpleJob.this.run(cx); }
        catch (Exception e) { e.printStackTrace(); end = BJobState.failed; }
        set(jobState, end);
      }
    }, getType().getTypeName());
    t.setDaemon(true);
    t.start();
    return getOrdInSession();
  }
}
