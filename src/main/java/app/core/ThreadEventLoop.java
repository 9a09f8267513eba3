/*
 * A BaseDispatcher whose subclasses must report the thread they run on.
 */
package app.core;

public abstract class ThreadEventLoop extends BaseDispatcher {

   public abstract Thread getThread();
}
