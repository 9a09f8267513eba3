package app.core;

import android.graphics.drawable.Drawable;

/**
 * A target of a fixed size (Integer.MIN_VALUE for the original size) that gets the loaded
 * resource through onResourceReady and is told through onLoadCleared when it must drop it.
 */
public abstract class SizedTarget implements Target {
    public final int width;
    public final int height;
    public Request request;

    public SizedTarget(int width, int height) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    public abstract void onResourceReady(Object resource);

    public abstract void onLoadCleared(Drawable placeholder);

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void removeCallback(SizeReadyCallback callback) {
    }

    @Override
    public void getSize(SizeReadyCallback callback) {
        callback.onSizeReady(width, height);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
