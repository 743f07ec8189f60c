// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Topic;
import javax.baja.ui.BWidget;

/** Edits one value: loadValue shows it, saveValue returns the edited value. */
public abstract class BWbFieldEditor extends BWidget
{
  public static final Action setModified = newAction(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public void loadValue(BObject value, Context cx) throws Exception
  {
    this.value = value;
    doLoadValue(value, cx);
  }

  /** The edited value, from doSaveValue on the value last loaded. */
  public BObject saveValue(Context cx) throws Exception { return doSaveValue(value, cx); }

  public void setReadonly(boolean readonly) { doSetReadonly(readonly); }

  protected abstract void doLoadValue(BObject value, Context cx) throws Exception;
  protected abstract BObject doSaveValue(BObject value, Context cx) throws Exception;
  protected abstract void doSetReadonly(boolean readonly);

  protected void setContent(BWidget content) { this.content = content; }

  /** What the editor shows; a user types into it. */
  public BWidget getContent() { return content; }

  /** Would forward the source's events to this editor's slot; nothing fires events here. */
  protected void linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot) {}

  private BObject value;
  private BWidget content;
}
