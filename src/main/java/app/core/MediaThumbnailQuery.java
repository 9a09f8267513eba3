/*
 * Finds a media item's thumbnail file path by its id, taken from the Uri's last path segment, in
 * the image or video thumbnail table.
 */
package app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the path of a media item's thumbnail: kind 0 images, 1 videos.
 */
public final class MediaThumbnailQuery {
    public final ContentResolver resolver;
    public final int kind;

    public MediaThumbnailQuery(ContentResolver resolver, int kind) {
        this.resolver = resolver;
        this.kind = kind;
    }

    public String queryPath(Uri uri) {
        String id = uri.getLastPathSegment();
        // Any kind other than 0 selects the video table and column.
        Uri table = kind == 0 ? MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI : MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String column = kind == 0 ? MediaStore.Images.Thumbnails.IMAGE_ID : MediaStore.Video.Thumbnails.VIDEO_ID;
        // Matches only rows with kind = 1 for this id; null comes back when there is no cursor or
        // no matching row.
        Cursor cursor = resolver.query(table, new String[]{MediaStore.MediaColumns.DATA}, column + " = ? AND kind = 1", new String[]{id}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
