// Stand-in for the host framework: only what this project calls.
package javax.baja.util;

import java.io.InputStream;
import java.util.Properties;

/** The texts of a module: the plain key=value file module.lexicon on its class path. */
public final class Lexicon
{
  public static Lexicon make(Class<?> cls)
  {
    Lexicon lex = new Lexicon();
    try (InputStream in = cls.getClassLoader().getResourceAsStream("module.lexicon"))
    {
      if (in != null) lex.props.load(in);
    }
    catch (Exception e) { throw new IllegalStateException(e); }
    return lex;
  }

  public String get(String key) { return props.getProperty(key, key); }
  public String getText(String key) { return get(key); }

  private final Properties props = new Properties();
}
