/*
 * Creates threads that all share one fixed name and daemon flag; a daemon thread does not keep the
 * JVM running.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
   public final String name;
   public final boolean daemon;

   public NamedThreadFactory(String name, boolean daemon) {
      this.name = name;
      this.daemon = daemon;
   }

   public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, name);
      thread.setDaemon(daemon);
      return thread;
   }
}
