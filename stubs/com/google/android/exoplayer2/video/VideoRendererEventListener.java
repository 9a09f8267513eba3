/*
 * Stand-in for ExoPlayer's VideoRendererEventListener (com.google.android.exoplayer2.video),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.video;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface VideoRendererEventListener {
    void onVideoEnabled(DecoderCounters counters);

    void onVideoDisabled(DecoderCounters counters);

    void onVideoInputFormatChanged(Format format);

    void onRenderedFirstFrame(Surface surface);

    /** Delivers the events to a listener, if there is one. */
    final class EventDispatcher {
        public VideoRendererEventListener listener;

        public void enabled(DecoderCounters counters) {
            if (listener != null) {
                listener.onVideoEnabled(counters);
            }
        }

        public void disabled(DecoderCounters counters) {
            if (listener != null) {
                listener.onVideoDisabled(counters);
            }
        }

        public void renderedFirstFrame(Surface surface) {
            if (listener != null) {
                listener.onRenderedFirstFrame(surface);
            }
        }

        public void inputFormatChanged(Format format) {
            if (listener != null) {
                listener.onVideoInputFormatChanged(format);
            }
        }
    }
}
