package app.core;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class VideoEventRunnable implements Runnable {
   public final int eventType;
   public final VideoRendererEventListener.EventDispatcher dispatcher;
   public final DecoderCounters counters;

   public VideoEventRunnable(VideoRendererEventListener.EventDispatcher dispatcher, DecoderCounters counters, int eventType) {
      this.eventType = eventType;
      this.dispatcher = dispatcher;
      this.counters = counters;
   }

   /**
    * eventType 0 reports the renderer enabled and any other value disabled; both get the same
    * dispatcher and counters.
    */
   public final void run() {
      switch (eventType) {
         case 0:
            dispatcher.enabled(counters);
            return;
         default:
            dispatcher.disabled(counters);
      }
   }
}
