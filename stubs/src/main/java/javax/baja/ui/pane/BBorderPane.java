// Stand-in for the host framework: only what this project calls.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

/** A pane with a border around one widget. */
public class BBorderPane extends BWidget
{
  public BBorderPane(BWidget content) { this.content = content; }

  private final BWidget content;
}
