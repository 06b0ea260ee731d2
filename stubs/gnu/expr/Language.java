// Stand-in for Kawa 1.x's gnu.expr.Language: which language the running code is in.
package gnu.expr;

public class Language {
  /** Scheme is the only language here, so there is nothing to switch. */
  public static void setDefaults(Language language) {}
}
