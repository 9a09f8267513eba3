/*
 * Wraps a Drawable as a cacheable image resource. Kind 0 marks an AnimatedDrawable: its size
 * counts the decoder's buffers, initialize warms its current frame bitmap, and recycle tears down
 * its frame loader and returns buffers to pools. Any other kind is treated as a plain drawable,
 * sized from its intrinsic dimensions, and recycle does nothing for it.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableResource implements Image, Initializable {
    public final int kind;
    public final Drawable drawable;

    public DrawableResource(Drawable drawable, int kind) {
        this.kind = kind;
        // Rejects a null drawable at construction, so the other methods use it without checks.
        ImageUtils.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    private void noOp() {
    }

    /**
     * Calls prepareToDraw for bitmap-backed and animated drawables only; any other drawable is
     * left untouched.
     */
    public final void prepareBitmap() {
        Drawable current = this.drawable;
        if (current instanceof BitmapDrawable) {
            ((BitmapDrawable) current).getBitmap().prepareToDraw();
        } else if (current instanceof AnimatedDrawable) {
            ((AnimatedDrawable) current).state.loader.bitmap.prepareToDraw();
        }
    }

    @Override
    public Object get() {
        // With a constant state, a new drawable is made from it, so callers get their own instance
        // rather than this one; a drawable with no constant state is handed out itself.
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState == null) {
            return this.drawable;
        }

        return constantState.newDrawable();
    }

    @Override
    public int getSize() {
        switch (this.kind) {
            case 0: {
                AnimatedFrameLoader frameSequenceLoader = ((AnimatedDrawable) this.drawable).state.loader;
                GifFrameDecoder frameState = frameSequenceLoader.frameLoader;
                // Byte estimate: 4 bytes per scratch pixel, plus the frame size, the raw data's
                // limit and the block length.
                return frameState.scratchPixels.length * 4 + (frameSequenceLoader.frameSize + (frameState.rawData.limit() + frameState.block.length));
            }
            default: {
                int width = this.drawable.getIntrinsicWidth();
                int height = this.drawable.getIntrinsicHeight();
                // 4 bytes per pixel, never below 1. A 100 x 50 drawable gives 20000; a drawable
                // reporting width -1 and height 50 gives -200, which becomes 1.
                return Math.max(1, height * width * 4);
            }
        }
    }

    @Override
    public void initialize() {
        switch (this.kind) {
            case 0: {
                ((AnimatedDrawable) this.drawable).state.loader.bitmap.prepareToDraw();
                return;
            }
            default: {
                this.prepareBitmap();
                return;
            }
        }
    }

    @Override
    public Class getResourceClass() {
        switch (this.kind) {
            case 0: {
                // Returns the fixed class for animated drawables, not the runtime class of the
                // wrapped object.
                return AnimatedDrawable.class;
            }
            default: {
                return this.drawable.getClass();
            }
        }
    }

    @Override
    public void recycle() {
        switch (this.kind) {
            case 0: {
                AnimatedDrawable drawable = (AnimatedDrawable) this.drawable;
                drawable.stop();
                // The animation is stopped and marked recycled before the loader's callbacks,
                // bitmap and pending frame requests are released.
                drawable.isRecycled = true;
                AnimatedFrameLoader loader = drawable.state.loader;
                loader.callbacks.clear();
                Bitmap bitmap = loader.bitmap;
                if (bitmap != null) {
                    loader.bitmapPool.put(bitmap);
                    loader.bitmap = null;
                }
                loader.isRunning = false;
                ImageRequestManager requestManager = loader.requestManager;
                if (loader.currentFrame != null) {
                    requestManager.clear(loader.currentFrame);
                    loader.currentFrame = null;
                }
                if (loader.nextFrame != null) {
                    requestManager.clear(loader.nextFrame);
                    loader.nextFrame = null;
                }
                if (loader.pendingFrame != null) {
                    requestManager.clear(loader.pendingFrame);
                    loader.pendingFrame = null;
                }
                // The decoder's byte and int buffers go to the LruArrayPool held as the helper's
                // secondary, and its previous frame goes to the BitmapPool held as its primary;
                // the decoder's references are then nulled.
                GifFrameDecoder frameState = loader.frameLoader;
                frameState.header = null;
                byte[] data = frameState.block;
                AppActionHelper actionHelper = frameState.bitmapProvider;
                if (data != null) {
                    // Arrays go back only when LruArrayPool is present; otherwise they are just
                    // dropped.
                    LruArrayPool decodeOptions = (LruArrayPool) actionHelper.secondary;
                    if (decodeOptions != null) {
                        decodeOptions.release(data);
                    }
                }
                int[] pixels = frameState.scratchPixels;
                if (pixels != null) {
                    LruArrayPool decodeOptions = (LruArrayPool) actionHelper.secondary;
                    if (decodeOptions != null) {
                        decodeOptions.release(pixels);
                    }
                }
                if (frameState.previousImage != null) {
                    ((BitmapPool) actionHelper.primary).put(frameState.previousImage);
                }
                frameState.previousImage = null;
                frameState.rawData = null;
                frameState.frameData = null;
                byte[] buffer = frameState.workBuffer;
                if (buffer != null) {
                    LruArrayPool decodeOptions = (LruArrayPool) actionHelper.secondary;
                    if (decodeOptions != null) {
                        decodeOptions.release(buffer);
                    }
                }
                // Marks the loader cleared only after everything above has been released.
                loader.isCleared = true;
                return;
            }
            default: {
                return;
            }
        }
    }
}
