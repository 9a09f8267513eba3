package app.core;

/**
 * Reads frames of one connection.
 */
public interface FrameReader {
}
