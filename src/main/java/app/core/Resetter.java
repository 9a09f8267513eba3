/*
 * A single-method callback that receives a value to reset.
 */
package app.core;

public interface Resetter {
    void reset(Object value);
}
