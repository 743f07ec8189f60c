// Stand-in for the host framework: only what this project calls.
package javax.baja.ui;

import javax.baja.sys.BComponent;

/** Base of the widgets: a component that keeps its state only; nothing is drawn. */
public abstract class BWidget extends BComponent
{
}
