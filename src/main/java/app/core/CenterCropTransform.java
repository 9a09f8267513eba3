/*
 * Scales a bitmap so it fills the requested size, crops the overflow equally from both sides, and
 * draws the result into a bitmap taken from the pool. The cache key, equality and hash are all
 * fixed, so any two instances are interchangeable.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

public final class CenterCropTransform extends BitmapTransformation {
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(Key.CHARSET);

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight){
        float scale;
        float dx = 0.0f;
        int bitmapWidth = bitmap.getWidth();

        int bitmapHeight = bitmap.getHeight();

        // A bitmap already at the requested size is returned as it is, with no pool allocation.
        if(bitmapWidth != outWidth || bitmapHeight != outHeight){
            Matrix matrix = new Matrix();
            int scaleWidth = bitmap.getWidth() * outHeight;
            int scaleHeight = bitmap.getHeight() * outWidth;
            float dy = 0.0f;
            // Comparing bitmapWidth*outHeight with bitmapHeight*outWidth tells whether the source
            // is wider than the target without dividing. For 400x200 into 100x100, 40000 > 20000,
            // so scale = 100/200 = 0.5 and dx = (100 - 200) * 0.5 = -50, which crops 50 pixels
            // from each side.
            if(scaleWidth > scaleHeight){
                scale = (float) outHeight / bitmap.getHeight();
                dx = (outWidth - (bitmap.getWidth() * scale)) * 0.5f;
            }else {
                scale = (float) outWidth / bitmap.getWidth();
                dy = (outHeight - (bitmap.getHeight() * scale)) * 0.5f;
            }
            matrix.setScale(scale, scale);
            // Offsets are rounded by adding 0.5 and then truncating, so a dx of -50 becomes (int)
            // -49.5 = -49.
            matrix.postTranslate((int) (dx + 0.5f), (int) (0.5f + dy));
            Bitmap resultBitmap = bitmapPool.getDirty(outWidth, outHeight, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
            resultBitmap.setHasAlpha(bitmap.hasAlpha());
            BitmapUtils.applyMatrix(bitmap, resultBitmap, matrix);
            bitmap = resultBitmap;
            return bitmap;
        }
        return bitmap;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest){
        messageDigest.update(ID_BYTES);
    }

    @Override
    public final boolean equals(Object obj){
        // Every instance is equal to every other and shares one constant hash, which matches the
        // fixed disk cache key.
        return obj instanceof CenterCropTransform;
    }

    @Override
    public final int hashCode(){
        return -599754482;
    }
}
