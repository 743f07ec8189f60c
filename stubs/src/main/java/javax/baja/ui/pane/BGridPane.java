// Stand-in for the host framework: only what this project calls.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

/** A pane laying out its child widgets (added with add(name, widget)) in columns. */
public class BGridPane extends BWidget
{
  public BGridPane(int columns) { this.columns = columns; }

  private final int columns;
}
