package app.core;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Forwards the counters to one of two EventDispatcher events: index 0 reports the renderer
 * enabled, and any other index reports it disabled.
 */
public final class AudioEventRunnable implements Runnable {
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters counters;
    public final int index;

    public AudioEventRunnable(AudioRendererEventListener.EventDispatcher dispatcher, DecoderCounters counters, int index) {
        this.index = index;
        this.dispatcher = dispatcher;
        this.counters = counters;
    }

    @Override
    public final void run() {
        switch(index) {
            case 0: {
                this.dispatcher.enabled(this.counters);
                return;
            }
            default: {
                this.dispatcher.disabled(this.counters);
            }
        }
    }
}
