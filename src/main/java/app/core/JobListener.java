package app.core;

public interface JobListener {
    void removeJob(LoadJob job, Charsets key, EngineResource resource);
}
