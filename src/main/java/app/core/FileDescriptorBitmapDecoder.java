/*
 * Opens a MediaMetadataRetriever for each decode, lets the initializer set its data source, grabs
 * one frame and wraps it as a pooled BitmapResource. The retriever is released on every path,
 * including failures.
 */
package app.core;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Decodes a video frame (at VideoFrameOption.TARGET_FRAME, or the platform's choice) into a
 * bitmap; the initializer points the retriever at the data.
 */
public final class FileDescriptorBitmapDecoder implements ResourceDecoder {
    public final BitmapPool bitmapPool;
    public final IntHolder initializer;

    public FileDescriptorBitmapDecoder(BitmapPool bitmapPool, IntHolder initializer) {
        this.bitmapPool = bitmapPool;
        this.initializer = initializer;
    }

    @Override
    public boolean canDecode(Object data, Options options) {
        return true;
    }

    @Override
    public Image decode(Object data, int width, int height, Options options) throws IOException {
        // A TARGET_FRAME of -1 lets the retriever choose the frame; any other value is passed as
        // the time to getFrameAtTime.
        long frame = (Long) options.get(VideoFrameOption.TARGET_FRAME);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            initializer.initialize(retriever, data);
            Bitmap bitmap = frame == -1 ? retriever.getFrameAtTime() : retriever.getFrameAtTime(frame);
            return BitmapResource.obtain(bitmap, bitmapPool);
        } catch (RuntimeException e) {
            // Retriever failures arrive as RuntimeException; wrapping them lets callers treat
            // every decode failure as an IOException.
            throw new IOException(e);
        } finally {
            retriever.release();
        }
    }
}
