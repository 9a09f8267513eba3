/*
 * Stand-in for ExoPlayer's CacheUtil (com.google.android.exoplayer2.upstream.cache),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class CacheUtil {
    /** The spec's own key, else its URI. */
    public static String getKey(DataSpec dataSpec) {
        return dataSpec.key != null ? dataSpec.key : generateKey(dataSpec.uri);
    }

    public static String generateKey(Uri uri) {
        return uri.toString();
    }
}
