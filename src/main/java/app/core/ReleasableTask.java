/*
 * Marker interface that adds no members of its own to Releasable.
 */
package app.core;

public interface ReleasableTask extends Releasable {
}
