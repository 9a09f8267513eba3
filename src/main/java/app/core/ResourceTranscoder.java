package app.core;

/**
 * Turns a decoded resource into the class the request asked for.
 */
public interface ResourceTranscoder {
    Image transcode(Image resource, Options options);
}
