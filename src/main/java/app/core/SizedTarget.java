package app.core;

import android.graphics.drawable.Drawable;

/**
 * A target of a fixed size (Integer.MIN_VALUE for the original size) that gets the loaded
 * resource through onResourceReady and is told through onLoadCleared when it must drop it.
 */
public abstract class SizedTarget implements AppTarget {
    public final int width;
    public final int height;
    public Request request;

    public SizedTarget(int width, int height) {
        if (!Glyphs.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    public abstract void onResourceReady(Object resource);

    public abstract void onLoadCleared(Drawable placeholder);

    @Override
    public void setData(Object resource) {
        onResourceReady(resource);
    }

    @Override
    public void setInfo(Request request) {
        this.request = request;
    }

    @Override
    public Request getInfo() {
        return request;
    }

    @Override
    public void setSource(DataSource callback) {
    }

    @Override
    public void setRequest(DataSource callback) {
        callback.onSizeReady(width, height);
    }

    @Override
    public void setErrorImage(Drawable drawable) {
        onLoadCleared(drawable);
    }

    @Override
    public void setLoadingImage(Drawable drawable) {
    }

    @Override
    public void setPlaceholder(Drawable drawable) {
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
