// Stand-in for the host framework: only what this project calls.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

/** Toggle commands of which at most one is selected. */
public class ToggleCommandGroup<T extends ToggleCommand>
{
  final List<ToggleCommand> commands = new ArrayList<ToggleCommand>();
}
