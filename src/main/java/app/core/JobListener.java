/*
 * Callback through which a load job reports that it finished or was cancelled, giving its key.
 */
package app.core;

public interface JobListener {
    void removeJob(LoadJob job, Key key, EngineResource resource);
}
