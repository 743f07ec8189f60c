// Stand-in for the host framework: only what this project calls.
package javax.baja.ui.text;

/** Shows a text field's text masked. */
public class PasswordRenderer
{
}
