/*
 * Header callback for the platform ImageDecoder that requests the stored width and height as the
 * decode target size once the header is read.
 */
package app.core;

import android.graphics.ImageDecoder;

/**
 * Asks the platform decoder for the target size, unless it is Integer.MIN_VALUE (original size).
 */
public final class DecodeSizeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int width;
    public final int height;
    public final Options options;

    public DecodeSizeListener(int width, int height, Options options) {
        this.width = width;
        this.height = height;
        this.options = options;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // Both dimensions must be set: (100, Integer.MIN_VALUE) sets no target, and the decoder
        // keeps the image's own size.
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
            decoder.setTargetSize(width, height);
        }
    }
}
