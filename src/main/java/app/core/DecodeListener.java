package app.core;

import android.graphics.Bitmap;

/**
 * Decode callbacks: bounds about to be read, and a bitmap decoded.
 */
public interface DecodeListener {
    void onObtainBounds();

    void onDecodeComplete(Bitmap bitmap, BitmapPool pool);
}
