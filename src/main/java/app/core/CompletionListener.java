/*
 * Callback with a single no-argument method, called to signal that some work has completed.
 */
package app.core;

public interface CompletionListener {
    void onCompletion();
}
