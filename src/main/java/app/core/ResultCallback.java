/*
 * Callback that receives an operation's success flag together with a message string.
 */
package app.core;

public interface ResultCallback {
    void onResult(boolean success, String message);
}
