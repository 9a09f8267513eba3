package app.core;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock guarding a playback session's counters.
 */
public final class RequestQueue extends ReentrantLock {
}
