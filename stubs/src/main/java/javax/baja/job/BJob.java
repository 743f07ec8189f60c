// Stand-in for the host framework: only what this project calls.
package javax.baja.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/** Work that runs on its own thread while mounted in the station; its state tells how it ended. */
public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(0, BJobState.unknown, null);
  public static final Property progress = newProperty(0, 0, null);

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public int getProgress() { return getInt(progress); }

  /** Sets how far the job has come, in percent. */
  public void progress(int percent) { setInt(progress, percent, null); }

  /** Waits until the job is complete or the time is up. */
  public synchronized void join(long millis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    while (!getJobState().isComplete() && System.currentTimeMillis() < end) wait(50);
  }
}
