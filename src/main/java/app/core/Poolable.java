/*
 * Exposes the ReleasableGuard an object holds as its state holder.
 */
package app.core;

public interface Poolable {
    ReleasableGuard getStateHolder();
}
