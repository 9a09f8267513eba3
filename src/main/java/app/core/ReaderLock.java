package app.core;

/**
 * Keeps the cookies of an HttpClient.
 */
public interface ReaderLock {
}
