// Stand-in for Kawa 1.x's gnu.kawa.reflect.Invoke: (make class arg) constructs the named class.
package gnu.kawa.reflect;

import gnu.mapping.Procedure;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Invoke {
  public static final Procedure make = new Procedure() {
    @Override
    public Object applyN(Object[] args) throws Throwable {
      Class<?> type = Class.forName(args[0].toString());
      // Takes the first fitting constructor in getConstructors order, where Kawa's make picks the
      // most specific applicable one.
      for (Constructor<?> constructor : type.getConstructors()) {
        Class<?>[] params = constructor.getParameterTypes();
        boolean fits = params.length == args.length - 1;
        for (int i = 0; fits && i < params.length; i++) {
          fits = args[i + 1] == null || params[i].isInstance(args[i + 1]);
        }
        if (fits) {
          try {
            return constructor.newInstance(java.util.Arrays.copyOfRange(args, 1, args.length));
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }
      }
      throw new NoSuchMethodException("no constructor of " + type.getName() + " fits the arguments");
    }
  };
}
