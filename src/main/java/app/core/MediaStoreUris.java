/*
 * Tells whether a Uri is a content Uri with the media authority; null gives false.
 */
package app.core;

import android.net.Uri;

public final class MediaStoreUris {
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }
}
