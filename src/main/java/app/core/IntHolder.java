/*
 * Adapts models for image loading and hands video data to a media retriever, with the kind number
 * choosing the behaviour. A factory instance's build returns a new IntHolder of the same kind,
 * wrapping a delegate loader taken from the multi factory. buildLoadData then turns the model into
 * what that delegate expects: kind 0 parses a string into a Uri, and every other kind wraps the
 * model's text in a ModelUrl. handles filters models before loading. initialize and BufferSource
 * point a MediaMetadataRetriever at a file descriptor, part of an asset, or an in-memory buffer.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.MediaDataSource;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * The kind picks the role. Loaders (built with their delegate): 0 String path or address → the
 * Uri loaders; 1 URL and 2 http(s) Uri → the ModelUrl loaders. Video frame sources: 4 asset file
 * descriptor, 5 byte buffer, 7 parcel file descriptor.
 */
public final class IntHolder implements LoaderFactory, ModelLoader {
    public final int kind;
    public final ModelLoader delegate;

    public IntHolder(int kind) {
        this(kind, null);
    }

    public IntHolder(int kind, ModelLoader delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        // Kind 0 needs a Uri-to-stream delegate because buildLoadData parses its string model into
        // a Uri; all other kinds pass a ModelUrl, so they get a ModelUrl-to-stream delegate.
        switch (kind) {
            case 0:
                return new IntHolder(0, multiFactory.build(Uri.class, InputStream.class));
            default:
                return new IntHolder(kind, multiFactory.build(ModelUrl.class, InputStream.class));
        }
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        switch (kind) {
            case 0: {
                Uri uri = parseUri((String) model);
                // A null Uri comes from a null or blank string; the load is also skipped when the
                // delegate will not take the parsed Uri, and no LoadData is returned.
                if (uri == null || !delegate.handles(uri)) {
                    return null;
                }
                return delegate.buildLoadData(uri, width, height, options);
            }
            default:
                return delegate.buildLoadData(new ModelUrl(model.toString()), width, height, options);
        }
    }

    @Override
    public boolean handles(Object model) {
        switch (kind) {
            case 2: {
                // Kind 2 accepts only http and https Uris, so a content or file Uri is refused;
                // every other kind accepts any model.
                String scheme = ((Uri) model).getScheme();
                return "http".equals(scheme) || "https".equals(scheme);
            }
            default:
                return true;
        }
    }

    /** A path starting with '/' or without a scheme is a file. */
    public static Uri parseUri(String model) {
        if (model == null || model.trim().isEmpty()) {
            return null;
        }
        if (model.charAt(0) == '/') {
            return Uri.fromFile(new File(model));
        }
        Uri uri = Uri.parse(model);
        return uri.getScheme() == null ? Uri.fromFile(new File(model)) : uri;
    }

    /** Points the retriever at the video data. */
    public void initialize(MediaMetadataRetriever retriever, Object data) {
        switch (kind) {
            case 4: {
                AssetFileDescriptor afd = (AssetFileDescriptor) data;
                // An asset descriptor can cover only part of a larger file, so its start offset
                // and length are passed along with the descriptor.
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                return;
            }
            case 5:
                retriever.setDataSource(new BufferSource((ByteBuffer) data));
                return;
            default:
                // Every kind other than 4 and 5 is treated as holding a ParcelFileDescriptor.
                retriever.setDataSource(((ParcelFileDescriptor) data).getFileDescriptor());
        }
    }

    public static final class BufferSource extends MediaDataSource {
        public final ByteBuffer buffer;

        public BufferSource(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int readAt(long position, byte[] out, int offset, int size) {
            // A position at or past the limit returns -1, which marks the end of the data.
            if (position >= buffer.limit()) {
                return -1;
            }
            // The read moves the shared buffer's position, so reads are not independent of one
            // another; the cast is within range because the position is below an int limit.
            buffer.position((int) position);
            // With a limit of 100, position 90 and size 32, 10 bytes remain, so 10 are copied and
            // 10 is returned.
            int count = Math.min(size, buffer.remaining());
            buffer.get(out, offset, count);
            return count;
        }

        @Override
        public long getSize() {
            return buffer.limit();
        }

        @Override
        public void close() {
        }
    }
}
