/*
 * Loads media-store Uris in one of three ways chosen by type. Type 0 handles any media-store Uri
 * and loads it fully. Type 1 handles non-video Uris as small thumbnails. Any other type handles
 * video Uris, and only as thumbnails when the TARGET_FRAME option is -1.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

public final class UriModelLoader implements ModelLoader {
    public final int type;
    public final Context context;

    /**
     * Types 1 and 2 keep the application context; any other type keeps the given context.
     */
    public UriModelLoader(Context context, int type) {
        this.type = type;
        switch (type) {
            default:
                this.context = context;
                break;
            case 1:
                this.context = context.getApplicationContext();
                break;
            case 2:
                this.context = context.getApplicationContext();
                break;
        }
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        switch (type) {
            case 0:
                return new LoadData(new ByteArrayData(uri), new ByteArrayLoader(0, context, uri));
            case 1:
                // Thumbnails are served only when both sizes are given, not Integer.MIN_VALUE, and
                // fit within 512 by 384. For example, 600 by 300 returns null so another loader
                // can take the request.
                if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384) {
                    return new LoadData(new ByteArrayData(uri), DataUriLoader.create(context, uri, new MediaThumbnailQuery(context.getContentResolver(), 0)));
                }
                return null;
            default:
                if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384) {
                    // A missing TARGET_FRAME option gives null, which, like any value other than
                    // -1, leads to returning null.
                    Long frameTimeMicros = (Long) options.get(VideoFrameOption.TARGET_FRAME);
                    if (frameTimeMicros != null && frameTimeMicros == -1L) {
                        return new LoadData(new ByteArrayData(uri), DataUriLoader.create(context, uri, new MediaThumbnailQuery(context.getContentResolver(), 1)));
                    }
                }
                return null;
        }
    }

    @Override
    public boolean handles(Object model) {
        Uri uri = (Uri) model;
        switch (type) {
            case 0:
                return MediaStoreUris.isMediaStoreUri(uri);
            case 1:
                return MediaStoreUris.isMediaStoreUri(uri) && !uri.getPathSegments().contains("video");
            default:
                return MediaStoreUris.isMediaStoreUri(uri) && uri.getPathSegments().contains("video");
        }
    }
}
