// Stand-in for Kawa 1.x's gnu.kawa.functions.Format: Scheme's format, with the ~A directive only.
package gnu.kawa.functions;

public class Format {
  /** Replaces each ~A in the format with the next argument, written as display would. */
  public static String formatToString(int column, Object... formatAndArgs) {
    String[] parts = formatAndArgs[0].toString().split("~A", -1);
    StringBuilder out = new StringBuilder(parts[0]);
    for (int i = 1; i < parts.length; i++) {
      out.append(formatAndArgs[i]).append(parts[i]);
    }
    return out.toString();
  }
}
