// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench.mgr;

import javax.baja.job.BJob;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;

/**
 * A view that manages the children of its value: a model (the table of existing children), a learn
 * part (discovered rows), a controller (commands) and a state kept from one load to the next.
 */
public abstract class BAbstractManager extends BWidget
{
  public void loadValue(BObject value, Context cx) { doLoadValue(value, cx); }

  /**
   * Keeps the value and makes model, learn, controller, state and their columns afresh. On a
   * reload, the state made by the previous load saves from the old parts and restores into the new.
   */
  protected void doLoadValue(BObject value, Context cx)
  {
    MgrState old = state;
    if (old != null)
    {
      old.saveForType(this);
      learn.setJob((BJob)null);
    }
    this.value = value;
    model = makeModel();
    learn = makeLearn();
    controller = makeController();
    state = makeState();
    model.columns = model.makeColumns();
    learn.columns = learn.makeColumns();
    if (old != null) old.restoreForType(this);
  }

  protected abstract MgrModel makeModel();
  protected abstract MgrLearn makeLearn();
  protected abstract MgrController makeController();
  protected MgrState makeState() { return new MgrState(); }

  public BObject getCurrentValue() { return value; }
  public MgrModel getModel() { return model; }
  public MgrLearn getLearn() { return learn; }
  public MgrController getController() { return controller; }

  /** Gets each event of the learn part's job. */
  public void handleComponentEvent(BComponentEvent event) {}

  private BObject value;
  private MgrModel model;
  private MgrLearn learn;
  private MgrController controller;
  private MgrState state;
}
