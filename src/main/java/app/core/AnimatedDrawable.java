/*
 * Drawable over a shared frame loader: draw paints the loader's current frame scaled to the
 * bounds, while start and stop register this drawable with the loader and switch the loader's run
 * flag. Drawables made from the same State share one loader and buffer, so the loader keeps
 * running until its last registered drawable stops.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Draws the current frame of its frame loader and counts loops.
 */
public final class AnimatedDrawable extends Drawable implements Animatable {
    public final State state;
    public boolean isRunning;
    public boolean isRecycled;
    public int loopCount;
    public int maxLoopCount = -1;
    public ArrayList animationCallbacks;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Rect destRect = new Rect();

    public AnimatedDrawable(State state) {
        this.state = state;
    }

    /**
     * Shared by every drawable that newDrawable creates, so copies animate the same loader rather
     * than one of their own.
     */
    public static final class State extends ConstantState {
        public final AnimatedFrameLoader loader;
        public final ByteBuffer buffer;

        public State(AnimatedFrameLoader loader, ByteBuffer buffer) {
            this.loader = loader;
            this.buffer = buffer;
        }

        @Override
        public Drawable newDrawable() {
            return new AnimatedDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }

    public ByteBuffer getBuffer() {
        return state.buffer;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRecycled) {
            return;
        }
        AnimatedFrameLoader loader = state.loader;
        // Before any current frame exists, loader.bitmap is drawn instead; if both are null
        // nothing is drawn.
        Bitmap frame = loader.currentFrame != null ? loader.currentFrame.resource : loader.bitmap;
        if (frame != null) {
            destRect.set(getBounds());
            canvas.drawBitmap(frame, null, destRect, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Reported as transparent regardless of what the frames contain.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void start() {
        isRunning = true;
        // The contains check keeps one registration per drawable, so repeated start calls do not
        // add duplicates.
        if (!state.loader.callbacks.contains(this)) {
            state.loader.callbacks.add(this);
        }
        state.loader.isRunning = true;
        state.loader.loadNextFrame();
        invalidateSelf();
    }

    @Override
    public void stop() {
        isRunning = false;
        state.loader.callbacks.remove(this);
        // The loader only stops when no other drawable sharing it is still registered.
        if (state.loader.callbacks.isEmpty()) {
            state.loader.isRunning = false;
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }
}
