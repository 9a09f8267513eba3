/*
 * Stand-in for ExoPlayer's AudioRendererEventListener (com.google.android.exoplayer2.audio),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface AudioRendererEventListener {
    void onAudioEnabled(DecoderCounters counters);

    void onAudioDisabled(DecoderCounters counters);

    void onAudioInputFormatChanged(Format format);

    void onAudioSessionId(int audioSessionId);

    /** Delivers the events to a listener, if there is one. */
    final class EventDispatcher {
        public AudioRendererEventListener listener;

        public void enabled(DecoderCounters counters) {
            if (listener != null) {
                listener.onAudioEnabled(counters);
            }
        }

        public void disabled(DecoderCounters counters) {
            if (listener != null) {
                listener.onAudioDisabled(counters);
            }
        }

        public void inputFormatChanged(Format format) {
            if (listener != null) {
                listener.onAudioInputFormatChanged(format);
            }
        }

        public void audioSessionId(int audioSessionId) {
            if (listener != null) {
                listener.onAudioSessionId(audioSessionId);
            }
        }
    }
}
