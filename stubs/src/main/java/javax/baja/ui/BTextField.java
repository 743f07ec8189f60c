// Stand-in for the host framework: only what this project calls.
package javax.baja.ui;

import javax.baja.sys.Topic;
import javax.baja.ui.text.PasswordRenderer;

/** A one-line text field. */
public class BTextField extends BWidget
{
  /**
   * Never fired in this stub; the real field fires them as a user edits the text or presses Enter.
   */
  public static final Topic textModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public BTextField(String text, int columns) { this.text = text; this.columns = columns; }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public void setEditable(boolean editable) { this.editable = editable; }
  public void setRenderer(PasswordRenderer renderer) { this.renderer = renderer; }

  private String text;
  private final int columns;
  private boolean editable = true;
  private PasswordRenderer renderer;
}
