package app.core;

public final class CallbackRunner implements Runnable {
   public final InstallListener callback;
   public final boolean success;

   public CallbackRunner(InstallListener callback, boolean success) {
      this.callback = callback;
      this.success = success;
   }

   /**
    * A null callback is ignored; otherwise success picks onInstallSuccess, failure onReadyToInstall (the
    * system installer), never both.
    */
   public final void run() {
      InstallListener target = callback;
      if (target != null) {
         if (success) {
            target.onInstallSuccess();
         } else {
            target.onReadyToInstall();
         }
      }

   }
}
