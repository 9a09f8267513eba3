/*
 * Stand-in for ExoPlayer's CacheKeyFactory (com.google.android.exoplayer2.upstream.cache),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSpec;

public interface CacheKeyFactory {
    String buildCacheKey(DataSpec dataSpec);
}
