/*
 * Told which engine resource, under which key, has been released.
 */
package app.core;

public interface ResourceListener {
    void onResourceReleased(Key key, EngineResource resource);
}
