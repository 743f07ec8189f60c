// Stand-in for the host framework: only what this project calls.
package javax.baja.ui;

/** Dialogs. Nobody is there to answer, so open answers OK, as a user accepting what it shows. */
public final class BDialog
{
  public static int open(BWidget owner, String title, BWidget content, int buttons) { return 1; }

  /** Prints "title: message" for the host to read. */
  public static void error(BWidget owner, String title, String message)
  {
    System.out.println(title + ": " + message);
  }
}
