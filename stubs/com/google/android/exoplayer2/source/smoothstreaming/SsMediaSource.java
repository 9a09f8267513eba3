/*
 * Stand-in for ExoPlayer's SsMediaSource (com.google.android.exoplayer2.source.smoothstreaming),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.os.SystemClock;

/** No manifest is fetched; the time of the last manifest load start is kept. */
public final class SsMediaSource {
    public long manifestLoadStartTimestamp;

    /** Starts loading the manifest. */
    public static void startLoadingManifest(SsMediaSource source) {
        source.manifestLoadStartTimestamp = SystemClock.elapsedRealtime();
    }
}
