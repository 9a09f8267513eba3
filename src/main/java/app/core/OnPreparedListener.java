/*
 * A one-method callback, onPrepared, with no arguments or result.
 */
package app.core;

public interface OnPreparedListener {
    void onPrepared();
}
