/*
 * An exception that carries only a message and adds nothing to BaseAppException.
 */
package app.core;

public final class AppRuntimeException extends BaseAppException {
   private static final long serialVersionUID = -9073026332015646668L;

   public AppRuntimeException(String message) {
      super(message);
   }
}
