/*
 * Plays an animated GIF one frame at a time by chaining image requests. loadNextFrame reads the
 * current frame's delay, advances the decoder's frame pointer, and loads that frame into a new
 * GifFrame target that carries a target time. When the frame arrives, onFrameReady makes it the
 * current frame and redraws every registered drawable. It counts completed loops, stops a drawable
 * when its loop limit is reached, and gives the replaced frame to the main-thread handler. The
 * flags isRunning, isLoadPending and isCleared decide whether an arriving frame is shown, held in
 * pendingFrame or handed straight back.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class AnimatedFrameLoader {
    public int width;
    /**
     * Target of the load that is in flight, rebuilt on each loadNextFrame call.
     */
    public GifFrame nextFrame;
    public GifFrame currentFrame;
    /**
     * A frame that arrived while stopped. The next loadNextFrame delivers it before it decodes
     * anything new.
     */
    public GifFrame pendingFrame;
    public int frameSize;
    public boolean isRunning;
    public int height;
    public boolean isCleared;
    /**
     * The first frame, shown until a decoded frame replaces it. After that it is returned to the
     * pool and set to null.
     */
    public Bitmap bitmap;
    public boolean isLoadPending;
    /**
     * Holds AnimatedDrawable instances; onFrameReady casts every entry to that type.
     */
    public final ArrayList callbacks;
    public final ImageRequestManager requestManager;
    public final BitmapPool bitmapPool;
    public final Handler handler;
    public ImageRequestBuilder requestBuilder;
    public final GifFrameDecoder frameLoader;

    /**
     * Takes a request manager from the Glide context for this.requestManager. It builds the Bitmap
     * request chain from a second lookup on the same base context.
     */
    public AnimatedFrameLoader(Glide glide, GifFrameDecoder frameLoader, int width, int height, Bitmap bitmap) {
        NoOpTransformation transformation = NoOpTransformation.INSTANCE;
        BitmapPool pool = glide.bitmapPool;
        ContextWrapper glideContext = glide.glideContext;
        Context baseContext = glideContext.getBaseContext();
        ImageRequestManager manager = Glide.getRetriever(baseContext).get(baseContext);
        Context baseContext2 = glideContext.getBaseContext();
        ImageRequestManager bitmapManager = Glide.getRetriever(baseContext2).get(baseContext2);
        Context context = bitmapManager.context;
        Glide managerGlide = bitmapManager.glide;
        // Starts from the default request options so that the frame options below are layered on
        // top of them.
        ImageRequestBuilder bitmapBuilder = new ImageRequestBuilder(managerGlide, bitmapManager, Bitmap.class, context)
                .apply(ImageRequestManager.DEFAULT_REQUEST);
        CacheStrategy strategy = CacheStrategy.NONE;
        // Frames skip the disk cache, use the animation pool and are sized to width by height.
        ImageRequestBuilder frameBuilder = bitmapBuilder.apply(((ImageRequestOptions) ((ImageRequestOptions) new ImageRequestOptions()
                .diskCacheStrategy(strategy)).useAnimationPool()).override(width, height));
        this.callbacks = new ArrayList<>();
        this.requestManager = manager;
        Looper mainLooper = Looper.getMainLooper();
        MessageHandler messageHandler = new MessageHandler(this);
        // Frame callbacks post to the main looper, so MessageHandler runs on the UI thread.
        Handler mainHandler = new Handler(mainLooper, messageHandler);
        this.bitmapPool = pool;
        this.handler = mainHandler;
        this.requestBuilder = frameBuilder;
        this.frameLoader = frameLoader;
        // Uses the no-op transformation and the given first frame, which set frameSize, width and
        // height.
        setFrameTransformation(transformation, bitmap);
    }

    public final void onFrameReady(GifFrame frame) {
        // Cleared first so that the loadNextFrame call at the end can start the next load.
        this.isLoadPending = false;
        boolean cleared = this.isCleared;
        Handler handler = this.handler;
        // After clearing, the frame goes straight to the handler with code 2 and no further load
        // is started.
        if (cleared) {
            handler.obtainMessage(2, frame).sendToTarget();
            return;
        }
        // While stopped, the frame is parked and no next load starts. The loop resumes through
        // loadNextFrame.
        if (!this.isRunning) {
            this.pendingFrame = frame;
            return;
        }
        // A frame whose resource is null is not shown, but the next load still starts below.
        if (frame.resource != null) {
            Bitmap firstFrame = this.bitmap;
            if (firstFrame != null) {
                this.bitmapPool.put(firstFrame);
                this.bitmap = null;
            }
            GifFrame previous = this.currentFrame;
            this.currentFrame = frame;
            ArrayList callbacks = this.callbacks;
            // Walks from the end, so removing the current entry during the loop does not skip the
            // next one.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                AnimatedDrawable drawable = (AnimatedDrawable) callbacks.get(i);
                Drawable.Callback callback;
                // Walk up to the outermost callback that is not itself a drawable.
                for (callback = drawable.getCallback(); callback instanceof Drawable; callback = ((Drawable) callback)
                        .getCallback()) {}
                // A drawable with no host has nothing to draw into. It is stopped, then
                // invalidated once more.
                if (callback == null) {
                    drawable.stop();
                    drawable.invalidateSelf();
                } else {
                    drawable.invalidateSelf();
                    AnimatedFrameLoader loader = drawable.state.loader;
                    GifFrame current = loader.currentFrame;
                    // Reaching the last frame index counts one loop. With 10 frames, showing index
                    // 9 increments loopCount.
                    if ((current != null ? current.index : -1) == loader.frameLoader.header.frameCount - 1) {
                        drawable.loopCount++;
                    }
                    int maxLoopCount = drawable.maxLoopCount;
                    // A maxLoopCount of -1 means loop forever. With a limit of 3, the third
                    // completed loop fires onAnimationEnd on each listener and then stops the
                    // drawable.
                    if (maxLoopCount != -1 && drawable.loopCount >= maxLoopCount) {
                        ArrayList animationCallbacks = drawable.animationCallbacks;
                        if (animationCallbacks != null) {
                            int size = animationCallbacks.size();
                            for (int j = 0; j < size; j++) {
                                ((Animatable2Compat.AnimationCallback) drawable.animationCallbacks.get(j)).onAnimationEnd(drawable);
                            }
                        }
                        drawable.stop();
                    }
                }
            }
            // The replaced frame is handed off only after the swap, so the frame being drawn is
            // never the one released.
            if (previous != null) {
                handler.obtainMessage(2, previous).sendToTarget();
            }
        }
        loadNextFrame();
    }

    /**
     * Both arguments are required. Width and height come from the bitmap, not from the constructor
     * arguments, and the transformation is applied to every later frame request.
     */
    public final void setFrameTransformation(FrameTransformation transformation, Bitmap bitmap) {
        ImageUtils.checkNotNull(transformation, "Argument must not be null");
        ImageUtils.checkNotNull(bitmap, "Argument must not be null");
        this.bitmap = bitmap;
        this.requestBuilder = this.requestBuilder.apply(new ImageRequestOptions().transform(transformation, true));
        this.frameSize = ImageUtils.getBitmapByteSize(bitmap);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * Does nothing while stopped or while a load is in flight, so at most one frame load is
     * outstanding.
     */
    public final void loadNextFrame() {
        if (this.isRunning && !this.isLoadPending) {
            GifFrame pending = this.pendingFrame;
            // A parked frame is shown first. onFrameReady then calls back in here to load the
            // following frame.
            if (pending != null) {
                this.pendingFrame = null;
                onFrameReady(pending);
                return;
            }
            this.isLoadPending = true;
            GifFrameDecoder decoder = this.frameLoader;
            GifHeaderInfo header = decoder.header;
            int frameCount = header.frameCount;
            int pointer;
            int delay;
            // The delay is that of the frame at the current pointer, or 0 when there are no frames
            // or the pointer is negative. If the pointer is 2 and that frame's delay is 100, the
            // target time is now plus 100 ms.
            if (frameCount > 0 && (pointer = decoder.framePointer) >= 0) {
                delay = pointer >= 0 && pointer < frameCount ? ((GifFrameInfo) header.frames.get(pointer)).delay : -1;
            } else {
                delay = 0;
            }
            long targetTime = SystemClock.uptimeMillis() + delay;
            // Advances the pointer with wraparound. With 5 frames, pointer 4 becomes 0.
            int index = decoder.framePointer = (decoder.framePointer + 1) % decoder.header.frameCount;
            this.nextFrame = new GifFrame(this.handler, index, targetTime);
            ImageRequestBuilder builder = this.requestBuilder;
            // A random signature gives each request a distinct cache key, so every pass loads the
            // frame again.
            SignatureKey signature = new SignatureKey(Math.random());
            ImageRequestBuilder frameRequest = builder.apply((ImageRequestOptions) new ImageRequestOptions().signature(signature)).load(decoder);
            frameRequest.into(this.nextFrame, frameRequest);
        }
    }
}
