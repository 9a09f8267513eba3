package app.core;

public final class CallbackRunner implements Runnable {
   public final InstallCallback2 callback;
   public final boolean success;

   public CallbackRunner(InstallCallback2 callback, boolean success) {
      this.callback = callback;
      this.success = success;
   }

   /**
    * A null callback is ignored; otherwise success picks onSuccess or onFailure, never both.
    */
   public final void run() {
      InstallCallback2 target = callback;
      if (target != null) {
         if (success) {
            target.onSuccess();
         } else {
            target.onFailure();
         }
      }

   }
}
