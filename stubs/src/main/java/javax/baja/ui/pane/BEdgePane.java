// Stand-in for the host framework: only what this project calls.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

/** A pane with a widget in its center (the edges are not used here). */
public class BEdgePane extends BWidget
{
  public void setCenter(BWidget center) { this.center = center; }

  private BWidget center;
}
