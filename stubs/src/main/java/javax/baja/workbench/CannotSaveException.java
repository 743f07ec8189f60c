// Stand-in for the host framework: only what this project calls.
package javax.baja.workbench;

/** Thrown by an editor whose value cannot be saved; the message tells the user why. */
public class CannotSaveException extends Exception
{
  public CannotSaveException(String message) { super(message); }
}
