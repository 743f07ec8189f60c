// Stand-in for the host framework: only what this project calls.
package javax.baja.naming;

/** Slot names: letters, digits and '_', not starting with a digit; other characters escape as $xx. */
public final class SlotPath
{
  public static boolean isValidName(String name)
  {
    if (name == null || name.isEmpty() || Character.isDigit(name.charAt(0))) return false;
    for (char c : name.toCharArray()) if (!Character.isLetterOrDigit(c) && c != '_') return false;
    return true;
  }

  public static String escape(String name)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (Character.isLetterOrDigit(c) && c < 128 && !(i == 0 && Character.isDigit(c)) || c == '_') sb.append(c);
      else sb.append('$').append(String.format("%02x", (int)c));
    }
    return sb.toString();
  }
}
