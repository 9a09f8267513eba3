/*
 * Stand-in for ExoPlayer's MediaSourceEventListener (com.google.android.exoplayer2.source),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
    void onDownstreamFormatChanged(int windowIndex, MediaLoadData mediaLoadData);

    final class LoadEventInfo {
    }

    final class MediaLoadData {
    }

    /** Delivers the events of one window to its listeners. */
    final class EventDispatcher {
        public int windowIndex;

        /** Tells one listener that the downstream format changed. */
        public static void notifyDownstreamFormatChanged(EventDispatcher dispatcher, MediaSourceEventListener listener, MediaLoadData mediaLoadData) {
            listener.onDownstreamFormatChanged(dispatcher.windowIndex, mediaLoadData);
        }
    }
}
