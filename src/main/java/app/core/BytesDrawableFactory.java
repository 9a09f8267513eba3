/*
 * Picks one of two injected transcoders from the drawable's runtime type, checking BitmapDrawable
 * first, and returns the delegate's result unchanged. bitmapPool is handed to the bitmap wrapper,
 * so the delegate receives a pooled bitmap resource.
 */
package app.core;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Transcodes a drawable into bytes: a bitmap drawable through the bitmap transcoder, an
 * animation through the animation transcoder; anything else gives null.
 */
public final class BytesDrawableFactory implements ResourceTranscoder {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder bitmapBytes;
    public final ResourceTranscoder animationBytes;
    public final int kind;

    public BytesDrawableFactory(BitmapPool bitmapPool, ResourceTranscoder bitmapBytes, ResourceTranscoder animationBytes, int kind) {
        this.bitmapPool = bitmapPool;
        this.bitmapBytes = bitmapBytes;
        this.animationBytes = animationBytes;
        this.kind = kind;
    }

    @Override
    public Image transcode(Image resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is rewrapped because the delegate takes a bitmap resource, not a
            // drawable; this method does not recycle the drawable resource.
            return bitmapBytes.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        }
        if (drawable instanceof AnimatedDrawable) {
            return animationBytes.transcode(resource, options);
        }
        return null;
    }
}
