// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench.mgr;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BValue;

/** A row being made: the new component's default name and its cell values by column. */
public class MgrEditRow
{
  public String getDefaultName() { return defaultName; }
  public void setDefaultName(String name) { defaultName = name; }
  public void setCell(MgrColumn column, BValue value) { cells.put(column, value); }

  private String defaultName;
  final Map<MgrColumn, BValue> cells = new LinkedHashMap<MgrColumn, BValue>();
}
