/*
 * Each method takes the listener and the event's values and returns at once without touching
 * either.
 */
package app.core;

import com.google.android.exoplayer2.video.VideoListener;

/** No-op default callbacks of {@link VideoListener}. */
public abstract class VideoListenerHelper {
  public static void notifyVideoSizeChanged(
      VideoListener listener, int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {
  }

  public static void notifyVideoSize(VideoListener listener, int width, int height) {
  }

  public static void notifyRenderedFirstFrame(VideoListener listener) {
  }
}
