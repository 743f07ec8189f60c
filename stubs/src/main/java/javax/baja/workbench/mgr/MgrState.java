// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench.mgr;

/** What a manager keeps from one load to the next. */
public class MgrState
{
  protected void saveForType(BAbstractManager manager) {}
  protected void restoreForType(BAbstractManager manager) {}
}
