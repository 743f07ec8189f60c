/*
 * Shows a BPassword value as masked text in a single text field and turns the edited text back
 * into a BPassword when saved. Loading reads the stored value under privileged access and puts it
 * in the field; saving reads the field, checks it as a number and returns a new password. The
 * field is shared by load, save and read-only handling, and the constructor links its edits and
 * Enter key to the editor's own events.
 */
package com.welnodor.iqtcp.ui;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DecimalFormat;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor for a numeric PIN that is stored as a BPassword.
 * The PIN is shown masked and must be a number between 0 and 9999.
 */
@NiagaraType
public final class BIqPinFE extends BWbFieldEditor {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqPinFE.class);

  //endregion Type

  //region Constructor

  public BIqPinFE()
  {
    field.setRenderer(new PasswordRenderer());
    setContent(field);
    // Each keystroke marks the editor modified, so the workbench knows there is something to save.
    linkTo("lk0", field, BTextField.textModified, setModified);
    // Pressing Enter in the field fires the editor's actionPerformed.
    linkTo("lk1", field, BTextField.actionPerformed, actionPerformed);

  }

  //endregion Constructor

  //region Virtual Methods

  @Override
  protected void doSetReadonly(boolean readonly)
  {
    field.setEditable(!readonly);
  }

  @Override
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {

        // reading the password value requires privileged access
        String code = AccessController.doPrivileged( (PrivilegedAction<String>) ((BPassword)value)::getValue);

        // The field holds the plain text; only the renderer masks it on screen.
        field.setText(code);
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
  {

// make sure it's a number between 0 and 9999

    String text = field.getText();

    // Only input of four or more characters is validated; for example "12345" gets past this check
    // but fails the range check below.
    if (text.length() >= 4)
    {
        int pin = 0;

        try
        {
            pin = Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            // Non-numeric text such as "abcd" stops the save with the lexicon's message.
            throw new CannotSaveException(lex.getText("iqPinFE.illegal"));
        }
        if ((pin < 0) || (pin > 9999))
            throw new CannotSaveException(lex.getText("iqPinFE.illegal"));
        // Formatting with "0000" keeps four digits, so "0042" parses to 42 and is saved as "0042".
        return BPassword.make(format.format(pin));
    } else {

// shorter input is saved as the default password
         return BPassword.DEFAULT;
    }


  }

  //endregion Virtual Methods

  //region Fields

  private static final DecimalFormat format = new DecimalFormat("0000");
  //endregion Fields

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BTextField field = new BTextField("", 14);

  /**
   * Supplies the "iqPinFE.illegal" message used when a save is rejected.
   */
  public static final Lexicon lex = Lexicon.make(BIqPinFE.class);

}
