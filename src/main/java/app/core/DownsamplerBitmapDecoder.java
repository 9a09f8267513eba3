/*
 * Adapts the Downsampler to the ResourceDecoder interface: decode wraps the data in an
 * ImageDataHolder built from the downsampler's header decoders and array pool, then runs
 * decodeStream with no listener.
 */
package app.core;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Bitmap decoder through the downsampler: kind 0 from a byte buffer, 1 from a parcel file
 * descriptor.
 */
public final class DownsamplerBitmapDecoder implements ResourceDecoder {
    public final Downsampler downsampler;
    public final int kind;

    public DownsamplerBitmapDecoder(Downsampler downsampler, int kind) {
        this.downsampler = downsampler;
        this.kind = kind;
    }

    @Override
    public boolean canDecode(Object data, Options options) {
        // Accepts any data; a value of the wrong type for the kind fails with a ClassCastException
        // in decode.
        return true;
    }

    @Override
    public Image decode(Object data, int width, int height, Options options) throws IOException {
        // The descriptor path gets its own copy of the decoder list, while the buffer path passes
        // the shared list.
        ImageDataHolder reader = kind == 0
                ? new ImageDataHolder((ByteBuffer) data, downsampler.decoders, downsampler.options, 5)
                : new ImageDataHolder((ParcelFileDescriptor) data, new java.util.ArrayList(downsampler.decoders), downsampler.options);
        return downsampler.decodeStream(reader, width, height, options, null);
    }
}
