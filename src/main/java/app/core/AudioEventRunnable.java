package app.core;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Forwards the counters to one of two static EventDispatcher methods: index 0 picks O0, and any
 * other index picks I1.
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
                AudioRendererEventListener.EventDispatcher.O0(this.dispatcher, this.counters);
                return;
            }
            default: {
                AudioRendererEventListener.EventDispatcher.I1(this.dispatcher, this.counters);
            }
        }
    }
}
