// Stand-in for the host framework: only what this project calls.
package javax.baja.ui;

/** A radio button; its selection lives in a toggle command of the group. */
public class BRadioButton extends BWidget
{
  public BRadioButton(ToggleCommandGroup<ToggleCommand> group, String text)
  {
    command = new ToggleCommand(group);
    this.text = text;
  }

  public boolean getSelected() { return command.selected; }
  public void setSelected(boolean selected) { command.setSelected(selected); }

  private final ToggleCommand command;
  private final String text;
}
