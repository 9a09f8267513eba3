/*
 * Wraps an Image and forwards get, getSize and getResourceClass to it, while counting holders
 * under its own lock. acquire and release move the count. When release brings it to zero, the
 * listener gets the key and this wrapper. recycle is allowed only with no holders and only once,
 * and it recycles the wrapped image only when recyclable is set.
 */
package app.core;

/**
 * A resource the engine hands out, counted by acquire/release. At zero holders the listener gets
 * it back (to cache it or release it).
 */
public final class EngineResource implements Image {
    public final Image resource;
    public final boolean cacheable;
    public final boolean recyclable;
    public final Key key;
    public final ResourceListener listener;
    public int acquired;
    /**
     * Set by recycle; after that acquire throws and a second recycle throws.
     */
    public boolean isRecycled;

    public EngineResource(Image resource, boolean cacheable, boolean recyclable, Key key, ResourceListener listener) {
        this.resource = (Image) ImageUtils.checkNotNull(resource, "Argument must not be null");
        this.cacheable = cacheable;
        this.recyclable = recyclable;
        this.key = key;
        this.listener = listener;
    }

    public synchronized void acquire() {
        if (isRecycled) {
            throw new IllegalStateException("Cannot acquire a recycled resource");
        }
        acquired++;
    }

    public void release() {
        boolean released;
        synchronized (this) {
            if (acquired <= 0) {
                throw new IllegalStateException("Cannot release a recycled or not yet acquired resource");
            }
            released = --acquired == 0;
        }
        // The listener is called after the synchronized block ends, so it never runs while this
        // object's lock is held.
        if (released) {
            listener.onResourceReleased(key, this);
        }
    }

    @Override
    public Object get() {
        return resource.get();
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public Class getResourceClass() {
        return resource.getResourceClass();
    }

    @Override
    public synchronized void recycle() {
        if (acquired > 0) {
            throw new IllegalStateException("Cannot recycle a resource while it is still acquired");
        }
        if (isRecycled) {
            throw new IllegalStateException("Cannot recycle a resource that has already been recycled");
        }
        isRecycled = true;
        if (recyclable) {
            resource.recycle();
        }
    }
}
