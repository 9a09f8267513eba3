package app.core;

public interface ResourceListener {
    void onResourceReleased(Charsets key, EngineResource resource);
}
