// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

/**
 * The discovery part of a manager: the job that discovers, and the rows (roots) it found. Each
 * event of the job goes to the manager's handleComponentEvent; jobComplete runs once when the job
 * is complete.
 */
public abstract class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected abstract MgrColumn[] makeColumns();

  public BJob getJob() { return job; }

  public void setJob(BOrd ord) { setJob((BJob)ord.resolve(null).get()); }

  public void setJob(BJob job)
  {
    if (this.job != null) subscriber.unsubscribe(this.job);
    synchronized (this)
    {
      this.job = job;
      completed = false;
    }
    if (job == null) return;
    subscriber.subscribe(job);
    checkComplete(job);
  }

  private void checkComplete(BJob job)
  {
    synchronized (this)
    {
      if (job != this.job || completed || !job.getJobState().isComplete()) return;
      completed = true;
    }
    jobComplete(job);
  }

  public Object[] getRoots() { return roots; }
  public void updateRoots(Object[] roots) { this.roots = roots == null ? new Object[0] : roots; }

  /** The types a discovered row can be made as; Add makes the first. */
  public abstract MgrTypeInfo[] toTypes(Object discovery) throws Exception;

  /** Fills the row of a new component from a discovered row. */
  public abstract void toRow(Object discovery, MgrEditRow row) throws Exception;

  /** Whether the discovered row is already the component. */
  public boolean isExisting(Object discovery, BComponent component) { return false; }

  public abstract BImage getIcon(Object discovery);

  /** Called once when the job is complete. */
  public void jobComplete(BJob job) {}

  private final Subscriber subscriber = new Subscriber()
  {
    public void event(BComponentEvent event)
    {
      manager.handleComponentEvent(event);
      checkComplete((BJob)event.getSourceComponent());
    }
  };

  private final BAbstractManager manager;
  private volatile BJob job;
  private boolean completed;
  private volatile Object[] roots = new Object[0];
  MgrColumn[] columns;
}
