// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench.mgr;

import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;

/** The commands of a manager. */
public class MgrController
{
  public MgrController(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  public CommandArtifact doDiscover(Context cx) throws Exception { return null; }

  /**
   * Adds each learned row that is none of the value's components: a new component of the row's
   * first type, with the row's cells applied, under the row's default name.
   */
  public CommandArtifact doAdd(Context cx) throws Exception
  {
    MgrLearn learn = manager.getLearn();
    BComponent parent = (BComponent)manager.getCurrentValue();
    for (Object root : learn.getRoots())
    {
      boolean existing = false;
      for (BComponent c : parent.getChildren(BComponent.class)) existing |= learn.isExisting(root, c);
      if (existing) continue;
      BComponent component = learn.toTypes(root)[0].newInstance();
      MgrEditRow row = new MgrEditRow();
      learn.toRow(root, row);
      prepare(component);
      for (Map.Entry<MgrColumn, BValue> cell : row.cells.entrySet())
        cell.getKey().apply(component, cell.getValue());
      parent.add(row.getDefaultName(), component);
    }
    return null;
  }

  /** Readies a component made by Add before the row's cells are applied. */
  protected void prepare(BComponent component) {}

  private final BAbstractManager manager;
}
