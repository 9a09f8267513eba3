/*
 * Throws once released is set; volatile lets every thread see the flag.
 */
package app.core;

public final class ReleasableGuard {
   public volatile boolean released;

   public final void checkNotReleased() {
      if (released) {
         throw new IllegalStateException("Already released");
      }
   }
}
