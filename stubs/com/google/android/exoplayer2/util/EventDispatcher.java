/*
 * Stand-in for ExoPlayer's EventDispatcher (com.google.android.exoplayer2.util),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.util;

public final class EventDispatcher<T> {
    /** An event, sent to one listener at a time. */
    public interface Event<T> {
        void sendTo(T listener);
    }
}
