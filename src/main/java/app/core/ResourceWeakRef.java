/*
 * Weak reference to an EngineResource, registered with a queue so it is enqueued once the referent
 * is collected. The key and cacheable flag are copied out so they stay readable after the referent
 * is gone.
 */
package app.core;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ResourceWeakRef extends WeakReference {
    public final boolean cacheable;
    public final Key key;
    public Image resource;

    public ResourceWeakRef(Key key, EngineResource value, ReferenceQueue queue) {
        super(value, queue);

        ImageUtils.checkNotNull(key, "Argument must not be null");
        this.key = key;
        this.cacheable = value.cacheable;
        // Starts null; nothing in this constructor keeps a strong reference to the resource.
        this.resource = null;
    }
}
