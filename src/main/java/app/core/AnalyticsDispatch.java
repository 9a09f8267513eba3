/*
 * Gives a do-nothing static handler for each listed player analytics event. Each takes the
 * listener, the event time and that event's own data, and ignores every argument, so routing an
 * event here has no effect and never calls back into the listener. The class is abstract and holds
 * no state, so its methods are reached only through the class name.
 */
package app.core;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

public abstract class AnalyticsDispatch {
    /**
     * repeatMode is one of the player's repeat-mode constants; it is ignored.
     */
    public static void onRepeatModeChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int repeatMode) {
    }

    /**
     * surface is never dereferenced, so a null surface is harmless here.
     */
    public static void onRenderedFirstFrame(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Surface surface) {
    }

    public static void onSeekStarted(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onSeekProcessed(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onDecoderInputFormatChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int trackType, Format format) {
    }

    public static void onDrmSessionReleased(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int value) {
    }

    public static void onTracksChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public static void onLoadingChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onPlayerReleased(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onLoadStarted(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onLoadCompleted(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onUpstreamDiscarded(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onVideoSizeChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int width, int height) {
    }

    public static void onLoadCanceled(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * The playback error is discarded rather than rethrown, so failures routed here leave no
     * trace.
     */
    public static void onPlayerError(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
    }

    /**
     * width, height, rotationDegrees and pixelRatio are all ignored.
     */
    public static void onVideoSizeAndRotationChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int width, int height, int rotationDegrees, float pixelRatio) {
    }

    /**
     * bufferSize is in bytes while bufferSizeMs and elapsedMs are in milliseconds; none of them is
     * read.
     */
    public static void onAudioUnderrun(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedMs) {
    }

    public static void onPlayWhenReadyChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onSurfaceSizeChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onMetadata(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Metadata metadata) {
    }

    /**
     * The audio error is swallowed, so nothing propagates to the caller.
     */
    public static void onAudioError(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, Exception error) {
    }

    public static void onVideoEnabled(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int trackType, DecoderCounters counters) {
    }

    /**
     * loadDurationMs, bytesLoaded and bitrate are neither combined nor stored, so no bandwidth
     * estimate is kept.
     */
    public static void onBandwidthEstimate(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int loadDurationMs, long bytesLoaded, long bitrate) {
    }

    /**
     * count is not accumulated across calls, since nothing is stored.
     */
    public static void onDroppedFrames(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int count, long elapsedMs) {
    }

    /**
     * reason is ignored, so every kind of position discontinuity is treated alike.
     */
    public static void onPositionDiscontinuity(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int reason) {
    }

    public static void onAudioAttributesChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, AudioAttributes attributes) {
    }

    public static void onIsPlayingChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onTimelineChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    /**
     * Both the IOException and wasCanceled are dropped, so a load error reported here is neither
     * logged nor rethrown.
     */
    public static void onLoadError(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    /**
     * playWhenReady and state arrive together here; both are ignored.
     */
    public static void onPlayerStateChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean playWhenReady, int state) {
    }

    /**
     * Any volume, including 0 or values outside 0 to 1, is accepted and ignored.
     */
    public static void onVolumeChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, float volume) {
    }

    public static void onPlaybackSuppressionReasonChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int reason) {
    }

    public static void onPlaybackParametersChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onShuffleModeChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean enabled) {
    }

    /**
     * loading is ignored, while onLoadingChanged above takes no flag at all.
     */
    public static void onLoadingStateChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, boolean loading) {
    }

    /**
     * decoderName may be any string, null included, since it is never read.
     */
    public static void onDecoderInitialized(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
    }

    public static void onDownstreamFormatChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onSkipSilenceChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onAudioEnabled(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, int trackType, DecoderCounters counters) {
    }

    /**
     * parameters is never dereferenced, so a null value causes no exception.
     */
    public static void onPlaybackSpeedChanged(AnalyticsListener listener, AnalyticsListener.EventTime eventTime, PlaybackParameters parameters) {
    }
}
