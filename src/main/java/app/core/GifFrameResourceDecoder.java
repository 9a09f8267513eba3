package app.core;

/**
 * Decodes an animation model into the bitmap of its current frame.
 */
public final class GifFrameResourceDecoder implements ResourceDecoder {
    public final BitmapPool bitmapPool;

    public GifFrameResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean canDecode(Object data, Options options) {
        return true;
    }

    @Override
    public Image decode(Object data, int width, int height, Options options) {
        return BitmapResource.obtain(((GifFrameDecoder) data).getNextFrame(), bitmapPool);
    }
}
