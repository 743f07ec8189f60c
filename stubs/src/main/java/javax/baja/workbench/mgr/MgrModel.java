// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench.mgr;

/** The table of the components the manager's value holds. */
public abstract class MgrModel
{
  public MgrModel(BAbstractManager manager) {}

  protected abstract MgrColumn[] makeColumns();
  public MgrColumn[] getColumns() { return columns; }

  /** The types the user can make new. */
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  MgrColumn[] columns;
}
