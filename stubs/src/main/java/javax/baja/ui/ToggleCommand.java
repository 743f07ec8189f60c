// Stand-in for the host framework: only what this project calls.
package javax.baja.ui;

/** An on/off command; selecting one in a group deselects the others there. */
public class ToggleCommand
{
  ToggleCommand(ToggleCommandGroup<ToggleCommand> group)
  {
    this.group = group;
    group.commands.add(this);
  }

  void setSelected(boolean selected)
  {
    if (selected) for (ToggleCommand c : group.commands) c.selected = false;
    this.selected = selected;
  }

  private final ToggleCommandGroup<ToggleCommand> group;
  boolean selected;
}
