/*
 * Stand-in for ExoPlayer's AdsLoader (com.google.android.exoplayer2.source.ads),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.source.ads;

public interface AdsLoader {
    void detachPlayer();
}
