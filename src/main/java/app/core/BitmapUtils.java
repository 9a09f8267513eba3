package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap drawing helpers of the transformations.
 */
public final class BitmapUtils {
    public static final Paint DEFAULT_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static final Paint PAINT = DEFAULT_PAINT;

    /** Draws source into target through the matrix. */
    public static void applyMatrix(Bitmap source, Bitmap target, Matrix matrix) {
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(source, matrix, DEFAULT_PAINT);
        canvas.setBitmap(null);
    }

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect ratio; a bitmap that
     * already fits one side exactly is returned as is.
     */
    public static Bitmap scaleToFit(BitmapPool pool, Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int targetWidth = Math.round(scale * bitmap.getWidth());
        int targetHeight = Math.round(scale * bitmap.getHeight());
        if (bitmap.getWidth() == targetWidth && bitmap.getHeight() == targetHeight) {
            return bitmap;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get((int) (scale * bitmap.getWidth()), (int) (scale * bitmap.getHeight()), config);
        result.setHasAlpha(bitmap.hasAlpha());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        applyMatrix(bitmap, result, matrix);
        return result;
    }

    /**
     * The drawable as a pooled bitmap resource: a BitmapDrawable's own bitmap (not owned, never
     * recycled), else the drawable drawn at the given or its intrinsic size.
     */
    public static Image drawableToBitmap(BitmapPool pool, android.graphics.drawable.Drawable drawable, int width, int height) {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            return new IdentityLoader.SimpleResource(((android.graphics.drawable.BitmapDrawable) drawable).getBitmap());
        }
        int targetWidth = width == Integer.MIN_VALUE ? drawable.getIntrinsicWidth() : width;
        int targetHeight = height == Integer.MIN_VALUE ? drawable.getIntrinsicHeight() : height;
        if (targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        Bitmap bitmap = pool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, targetWidth, targetHeight);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return BitmapResource.obtain(bitmap, pool);
    }
}
