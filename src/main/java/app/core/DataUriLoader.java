/*
 * Loads one piece of data for the decode pipeline, with kind deciding where it comes from and how
 * first, second and third are read. loadData stores the opened object in data and reports it to
 * the callback, or reports a failure. cleanup later closes that same object, through the opener
 * for kinds 0 and 1 or as a Closeable otherwise. getDataClass answers from the opener, from the
 * model, or from the loaded data.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One fetcher class; the kind picks the data: 0 a data: url and 1 a file, both through their
 * opener; 2 a media thumbnail found by its query; 3 an asset (third 0 file descriptor, 1 stream);
 * 4 a content/file/resource Uri (third 2 asset fd, 3 parcel fd, 4 stream); 6 the model itself.
 */
public final class DataUriLoader implements Fetcher {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Set by loadData and read by cleanup and getDataClass, so cleanup belongs after the load
     * whose data it closes.
     */
    public Object data;

    public DataUriLoader(int kind, Object first, Object second) {
        this(kind, first, second, null);
    }

    public DataUriLoader(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Kind 2 keeps the context as first, the uri as second and the query as third.
     */
    public static DataUriLoader create(Context context, Uri uri, MediaThumbnailQuery query) {
        return new DataUriLoader(2, context, uri, query);
    }

    @Override
    public void loadData(Priority priority, DataCallback callback) {
        try {
            switch (kind) {
                case 0:
                case 1:
                    data = ((DataOpener) second).open(first);
                    break;
                case 2: {
                    String path = ((MediaThumbnailQuery) third).queryPath((Uri) second);
                    // A null path from the query leaves data null, which is reported below as a
                    // failure rather than thrown.
                    data = path == null ? null : new FileInputStream(path);
                    break;
                }
                case 3: {
                    AssetManager assets = (AssetManager) first;
                    data = ((Integer) third) == 0 ? assets.openFd((String) second) : assets.open((String) second);
                    break;
                }
                case 4: {
                    ContentResolver resolver = (ContentResolver) first;
                    int type = (Integer) third;
                    // Type 4 opens a stream, 3 a parcel file descriptor, and any other value an
                    // asset file descriptor, all in read mode.
                    data = type == 4 ? resolver.openInputStream((Uri) second)
                            : type == 3 ? resolver.openFileDescriptor((Uri) second, "r")
                            : resolver.openAssetFileDescriptor((Uri) second, "r");
                    break;
                }
                // Kind 6 and any unlisted kind hand back the model in first unchanged.
                default:
                    data = first;
            }
            if (data == null) {
                callback.onLoadFailed(new IOException("No data for " + first + " " + second));
            } else {
                callback.onDataReady(data);
            }
        } catch (IOException | RuntimeException e) {
            // Open errors and failed casts from mismatched first, second or third values both end
            // up here, so loadData itself does not throw them.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            // Kind 6 data is the model itself, so it is not closed here.
            if (kind <= 1 && data != null) {
                ((DataOpener) second).close(data);
            } else if (kind != 6 && data instanceof Closeable) {
                ((Closeable) data).close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class getDataClass() {
        switch (kind) {
            case 0:
            case 1:
                return ((DataOpener) second).getDataClass();
            case 6:
                return first.getClass();
            default:
                // Until loadData has produced data, kinds 2 to 4 report InputStream.class.
                return data != null ? data.getClass() : InputStream.class;
        }
    }

    @Override
    public int getDataSource() {
        return 1;
    }
}
