/*
 * Prints exception stack traces to a PrintStream held by one shared instance. The stream starts as
 * System.out and is read under the instance's lock before each use.
 */
package app.core;

import java.io.PrintStream;

public final class ConsoleLogger {
   public static final ConsoleLogger INSTANCE;
   public PrintStream out = System.out;

   public static final void ensureOutput() {
      ConsoleLogger logger = INSTANCE;

      PrintStream stream;
      synchronized (logger) {
         stream = logger.out;
      }

      // getClass throws NullPointerException if out is null, so logging fails here before anything
      // is printed.
      stream.getClass();
   }

   public static final void logException(Exception exception) {
      exception.getMessage();
      ensureOutput();
      ConsoleLogger logger = INSTANCE;

      PrintStream stream;
      synchronized (logger) {
         stream = logger.out;
      }

      exception.printStackTrace(stream);
   }

   static {
      ConsoleLogger logger = new ConsoleLogger();
      INSTANCE = logger;
   }
}
