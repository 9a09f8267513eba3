/*
 * A single-method contract for objects that supply a value typed as Object, leaving any cast to
 * the caller.
 */
package app.core;

public interface ValueHolder {
    Object getValue();
}
