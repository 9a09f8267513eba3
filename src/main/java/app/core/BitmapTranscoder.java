/*
 * Encodes a decoded bitmap resource into a file for the disk cache and reports success as a
 * boolean.
 */
package app.core;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap resource to a disk-cache file: PNG when it has alpha, else JPEG at quality 90.
 */
public final class BitmapTranscoder implements FileEncoder {
    public final LruArrayPool arrayPool;

    public BitmapTranscoder(LruArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        Bitmap bitmap = (Bitmap) ((Image) data).get();
        // Alpha needs PNG because JPEG has no alpha channel; PNG is lossless, so it ignores the
        // quality of 90.
        Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            // A failure to open or write the file yields false instead of propagating.
            return false;
        }
    }

    @Override
    public int getEncodeStrategy(Options options) {
        return 2;
    }
}
