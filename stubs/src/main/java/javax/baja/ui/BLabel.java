// Stand-in for the host framework: only what this project calls.
package javax.baja.ui;

/** A line of text. */
public class BLabel extends BWidget
{
  public BLabel(String text) { this.text = text; }

  private final String text;
}
