/*
 * Holds the header decoders, display metrics, bitmap pool and array pool that a decode needs.
 * decodeStream borrows a 64 KiB scratch buffer from the array pool and makes two passes through
 * the reader, first for the bounds and then for the pixels. It returns the bitmap wrapped as a
 * pooled BitmapResource. rotate applies the EXIF turn and hands the unrotated bitmap to the bitmap
 * pool.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.List;

/**
 * Decodes an image into a bitmap no smaller than the target size: reads the bounds first, picks
 * the largest power-of-two sample size that keeps both sides at or above the target, decodes and
 * turns the bitmap upright by its EXIF orientation.
 */
public final class Downsampler {
    public final List decoders;
    public final DisplayMetrics displayMetrics;
    public final BitmapPool bitmapPool;
    /**
     * The array pool passed in as arrayPool; it lends the decode scratch buffer and takes it back.
     */
    public final LruArrayPool options;

    public Downsampler(List parsers, DisplayMetrics displayMetrics, BitmapPool bitmapPool, LruArrayPool arrayPool) {
        this.decoders = parsers;
        this.displayMetrics = displayMetrics;
        this.bitmapPool = bitmapPool;
        this.options = arrayPool;
    }

    public Image decodeStream(ImageDataHolder reader, int width, int height, Options loadOptions, DecodeListener callbacks) throws IOException {
        // Borrowed for inTempStorage and returned in the finally block, so it goes back to the
        // pool on every path, exceptions included.
        byte[] tempStorage = (byte[]) options.get(65536, byte[].class);
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inTempStorage = tempStorage;
        try {
            // This first pass fills only outWidth and outHeight; no pixels are decoded yet.
            decodeOptions.inJustDecodeBounds = true;
            if (callbacks != null) callbacks.onObtainBounds();
            reader.decodeBitmap(decodeOptions);
            decodeOptions.inJustDecodeBounds = false;
            int sourceWidth = decodeOptions.outWidth;
            int sourceHeight = decodeOptions.outHeight;
            int orientation = reader.getOrientation();
            // EXIF orientations 5 to 8 are transposed or quarter-turned, so the stored width and
            // height are swapped relative to the upright image.
            boolean swapped = orientation >= 5 && orientation <= 8;
            // Integer.MIN_VALUE asks for the original size: the target becomes the upright source
            // size, which the swap below turns back into the stored size, giving a sample size of
            // 1.
            int targetWidth = width == Integer.MIN_VALUE ? (swapped ? sourceHeight : sourceWidth) : width;
            int targetHeight = height == Integer.MIN_VALUE ? (swapped ? sourceWidth : sourceHeight) : height;
            // Targets are given for the upright image; swapping them matches the stored
            // orientation the bounds were read in.
            if (swapped) {
                int t = targetWidth;
                targetWidth = targetHeight;
                targetHeight = t;
            }
            int sampleSize = 1;
            // Unknown or non-positive sizes leave the sample size at 1, a full-size decode.
            if (sourceWidth > 0 && sourceHeight > 0 && targetWidth > 0 && targetHeight > 0) {
                // Doubles while one more halving still keeps both sides at or above the target.
                // For a 4000x3000 source and a 1000x700 target, 2 gives 2000x1500 and 4 gives
                // 1000x750, but 8 would give 500 wide, so the result is 4.
                while (sourceWidth / (sampleSize * 2) >= targetWidth && sourceHeight / (sampleSize * 2) >= targetHeight) {
                    sampleSize *= 2;
                }
            }
            decodeOptions.inSampleSize = sampleSize;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = reader.decodeBitmap(decodeOptions);
            // The listener is told even when decoding gave null.
            if (callbacks != null) callbacks.onDecodeComplete(bitmap, bitmapPool);
            if (bitmap == null) {
                return null;
            }
            return BitmapResource.obtain(rotate(bitmap, orientation), bitmapPool);
        } finally {
            options.put(tempStorage);
        }
    }

    /** EXIF 3, 6 and 8 are 180, 90 and 270 degree turns; other values are left as they are. */
    public Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees = orientation == 3 ? 180 : orientation == 6 ? 90 : orientation == 8 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same bitmap; only when it made a new one may the source go
        // back to the pool.
        if (rotated != bitmap) {
            bitmapPool.put(bitmap);
        }
        return rotated;
    }
}
