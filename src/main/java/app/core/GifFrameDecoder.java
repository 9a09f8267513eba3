package app.core;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * The state of an animation being played: its header, current frame and decode buffers. It is
 * also the model an animation frame request loads.
 */
public final class GifFrameDecoder {
    public GifHeaderInfo header = new GifHeaderInfo();
    public int framePointer = -1;
    public int[] scratchPixels;
    public ByteBuffer rawData;
    public byte[] block;
    public AppActionHelper bitmapProvider;
    public Bitmap previousImage;
    public byte[] frameData;
    public byte[] workBuffer;
    public Bitmap currentFrame;

    /** The bitmap of the frame at framePointer, as far as it has been decoded. */
    public Bitmap getNextFrame() {
        return currentFrame;
    }
}
