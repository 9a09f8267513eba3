/*
 * Holds a decoded image in one of two modes chosen by which constructor ran: a pooled Bitmap, or a
 * wrapped image shown through Resources. Each method tests bitmapResource for null to pick its
 * mode, so only one pair of fields is set.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A decoded bitmap (recycled into its pool), or, built with Resources, a bitmap resource shown as
 * a BitmapDrawable.
 */
public final class BitmapResource implements Image, Initializable {
    public final Bitmap bitmap;
    public final BitmapPool pool;
    public final Resources resources;
    public final Image bitmapResource;

    public BitmapResource(Bitmap bitmap, BitmapPool pool) {
        this.bitmap = (Bitmap) ImageUtils.checkNotNull(bitmap, "Bitmap must not be null");
        this.pool = (BitmapPool) ImageUtils.checkNotNull(pool, "BitmapPool must not be null");
        this.resources = null;
        this.bitmapResource = null;
    }

    public BitmapResource(Resources resources, Image bitmapResource) {
        this.resources = resources;
        this.bitmapResource = bitmapResource;
        this.bitmap = null;
        this.pool = null;
    }

    /**
     * Returns null for a null bitmap instead of passing it on to the constructor's null check.
     */
    public static BitmapResource obtain(Bitmap bitmap, BitmapPool pool) {
        return bitmap == null ? null : new BitmapResource(bitmap, pool);
    }

    @Override
    public Object get() {
        // In the wrapping mode each call builds a new BitmapDrawable around the inner image's
        // bitmap.
        return bitmapResource == null ? bitmap : new BitmapDrawable(resources, (Bitmap) bitmapResource.get());
    }

    @Override
    public int getSize() {
        return bitmapResource == null ? ImageUtils.getBitmapByteSize(bitmap) : bitmapResource.getSize();
    }

    @Override
    public Class getResourceClass() {
        return bitmapResource == null ? Bitmap.class : BitmapDrawable.class;
    }

    @Override
    public void recycle() {
        // A pooled bitmap goes back to its pool, while a wrapped image is recycled by the inner
        // image itself.
        if (bitmapResource == null) {
            pool.put(bitmap);
        } else {
            bitmapResource.recycle();
        }
    }

    @Override
    public void initialize() {
        if (bitmapResource == null) {
            bitmap.prepareToDraw();
        }
    }
}
