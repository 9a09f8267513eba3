/*
 * Stand-in for ExoPlayer's DataSpec (com.google.android.exoplayer2.upstream),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public Uri uri;
    /** Cache key, or null to key by the URI. */
    public String key;
}
