package app.core;

import android.graphics.ImageDecoder;

/**
 * Fails the decode when the image is incomplete.
 */
public final class IgnoringPartialImageListener implements ImageDecoder.OnPartialImageListener {
    @Override
    public final boolean onPartialImage(ImageDecoder.DecodeException e) {
        // Returning false makes ImageDecoder throw instead of keeping a partial image.
        return false;
    }
}
