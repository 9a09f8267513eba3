/*
 * Lifecycle contract for a load: start, pause and clear it, query its state, and compare it with
 * another request.
 */
package app.core;

public interface Request {


    void begin();


    void pause();


    void clear();


    boolean isRunning();


    boolean isComplete();


    boolean isCancelled();


    boolean isResourceSet();

    boolean isEquivalentTo(Request request);
}
