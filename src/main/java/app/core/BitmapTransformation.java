/*
 * Adapts a subclass's Bitmap-level transform to the Image-level Transformation contract. It checks
 * the requested size, resolves the original-size marker to the bitmap's own dimensions, runs the
 * subclass with Glide's shared BitmapPool, and wraps a new bitmap in a pooled resource.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation implements Transformation {
  public abstract Bitmap transform(
      BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

  @Override
  public final Image transform(
      Context context, Image resource, int outWidth, int outHeight) {
    if (!Util.isValidSize(outWidth, outHeight)) {
      throw new IllegalArgumentException(
          "Cannot apply transformation on width: "
              + outWidth
              + " or height: "
              + outHeight
              + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }
    BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).bitmapPool;
    Bitmap toTransform = (Bitmap) resource.get();
    // Integer.MIN_VALUE 表示使用原始尺寸
    int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
    int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;

    // Example: outWidth Integer.MIN_VALUE with a 640 by 480 bitmap and outHeight 300 passes 640
    // and 300 to the subclass.
    Bitmap transformed = transform(bitmapPool, toTransform, targetWidth, targetHeight);
    final Image result;
    // If the subclass hands back the input bitmap, the incoming resource is returned unchanged
    // rather than wrapped a second time.
    if (toTransform.equals(transformed)) {
      result = resource;
    } else {
      result = BitmapResource.obtain(transformed, bitmapPool);
    }

    return result;
  }
}
