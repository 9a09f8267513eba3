package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Target of one animation frame: keeps the loaded bitmap and posts itself (message 1) to the
 * loader's handler at the frame's display time.
 */
public final class GifFrame extends SizedTarget {
    public final Handler handler;
    public final int index;
    public final long targetTime;
    public Bitmap resource;

    public GifFrame(Handler handler, int index, long targetTime) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.handler = handler;
        this.index = index;
        this.targetTime = targetTime;
    }

    @Override
    public void onResourceReady(Object bitmap) {
        this.resource = (Bitmap) bitmap;
        handler.sendMessageAtTime(handler.obtainMessage(1, this), targetTime);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        this.resource = null;
    }
}
