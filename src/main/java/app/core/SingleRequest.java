/*
 * Drives one image load for a target through numbered states: 1 after construction, 3 while
 * waiting for a size, 2 while the engine loads, 4 once a resource is held, 5 after failure and 6
 * once cleared. begin settles the size, either directly or through target.getSize. onSizeReady
 * then starts engine.load with this request as the callback, and the engine later calls
 * onResourceReceived, which checks the delivered object and passes it on to onResourceReady or
 * onLoadFailed. Status reads and writes happen while requestLock is held. isCallingCallbacks makes
 * begin and clear throw while target callbacks run. clear detaches from the engine, gives the
 * target the fallback drawable and hands any held resource to Engine.release.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class SingleRequest implements Request, SizeReadyCallback, ResourceCallback {
    /**
     * Read once when the class loads, at level 2 (verbose) for the GlideRequest tag; it only gates
     * timing calls.
     */
    public static final boolean LOG_ENABLED = Log.isLoggable("GlideRequest", 2);
    public final Executor callbackExecutor;
    public final Context context;
    public Drawable errorDrawable;
    public Drawable fallbackDrawable;
    public final GlideContext glideContext;
    public volatile Engine engine;
    public final Class<?> transcodeClass;
    /**
     * overrideWidth and overrideHeight are the sizes actually sent to the engine, which are the
     * reported size times sizeMultiplier; width and height are the sizes requested at
     * construction.
     */
    public int overrideWidth;
    public final int width;
    public int overrideHeight;
    public final int height;
    public Drawable placeholderDrawable;
    public final Priority priority;
    public final ImageRequest requestOptions;
    public final List requestListeners;
    public final Object model;
    public final RequestCoordinator requestCoordinator;
    /**
     * Lock object supplied by the caller; begin, clear, the engine callbacks and every status
     * query synchronize on it.
     */
    public final Object requestLock;
    public final Target target;
    public final PoolAllocator transitionFactory;
    /**
     * Handle to the engine job this request is registered with; it is non-null only between
     * engine.load and completion, failure or release.
     */
    public ImageDataHolder loadStatus;
    public Image resource;

    /**
     * Set only when the experiments map holds a NetworkLogger entry.
     */
    public RuntimeException origin;
    public final ReleasableGuard stateVerifier = new ReleasableGuard();
    public int status;
    /**
     * True only while target or listener callbacks are running; begin, clear and releaseLoad throw
     * IllegalStateException while it is set.
     */
    public boolean isCallingCallbacks;

    public SingleRequest(Context context2, GlideContext glideContext2, Object obj, Object obj2, Class<?> cls, ImageRequest imageRequest, int i, int i2, Priority priority2, Target target2, List list, RequestCoordinator requestCoordinator2, Engine engine2, PoolAllocator poolAllocator) {
        // Passed to engine.load as the executor that delivers results back to this request.
        this.callbackExecutor = TaskExecutors.mainThreadExecutor;
        if (LOG_ENABLED) {
            hashCode();
        }
        this.requestLock = obj;
        this.context = context2;
        this.glideContext = glideContext2;
        this.model = obj2;
        this.transcodeClass = cls;
        this.requestOptions = imageRequest;
        this.width = i;
        this.height = i2;
        this.priority = priority2;
        this.target = target2;
        this.requestListeners = list;
        this.requestCoordinator = requestCoordinator2;
        this.engine = engine2;
        this.transitionFactory = poolAllocator;
        this.status = 1;
        // The origin trace is built only when the experiments hold a NetworkLogger entry, so its
        // cost is paid only then.
        if (this.origin == null && ((Map) this.glideContext.experiments.map).containsKey(NetworkLogger.class)) {
            this.origin = new RuntimeException("Glide request origin trace");
        }
    }

    /**
     * Stops further size and resource callbacks by removing this request from the target and from
     * the engine job. clear calls it while requestLock is held.
     */
    public final void releaseLoad() {
        if (this.isCallingCallbacks) {
            throw new IllegalStateException("You can't start or clear loads in RequestListener or Target callbacks. If you're trying to start a fallback request when a load fails, use RequestBuilder#error(RequestBuilder). Otherwise consider posting your into() or clear() calls to the main thread using a Handler instead.");
        }
        this.stateVerifier.checkNotReleased();
        this.target.removeCallback(this);
        ImageDataHolder dataSource = this.loadStatus;
        if (dataSource != null) {
            // The callback is removed from the job while the holder's source object is locked, and
            // the handle is dropped afterwards so a second call does nothing.
            synchronized (dataSource.source) {
                ((LoadJob) dataSource.payload).removeCallback((ResourceCallback) dataSource.extra);
            }
            this.loadStatus = null;
        }
    }

    /**
     * Marks the request as failed (status 5) and notifies the coordinator. Unless the coordinator
     * refuses status changes, it then shows the first available drawable on the target. i is a log
     * priority compared with glideContext.logLevel: begin passes 3 when an error drawable exists
     * and 5 otherwise, and onResourceReceived always passes 5.
     */
    public final void onLoadFailed(GlideException request2, int i) {
        this.stateVerifier.checkNotReleased();
        synchronized (this.requestLock) {
            request2.getClass();
            int logLevel = this.glideContext.logLevel;
            if (logLevel <= i) {
                Objects.toString(this.model);
                if (logLevel <= 4) {
                    ArrayList arrayList = new ArrayList();
                    GlideException.collectCauses(request2, arrayList);
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        Throwable th = (Throwable) arrayList.get(i2);
                    }
                }
            }
            Drawable drawable = null;
            // The handle is dropped before notifying, so a later clear does not try to detach from
            // a job that has already finished with this request.
            this.loadStatus = null;
            this.status = 5;
            RequestCoordinator requestCoordinator2 = this.requestCoordinator;
            if (requestCoordinator2 != null) {
                requestCoordinator2.onRequestFailed(this);
            }
            // Set before any target callback and reset in finally, so a begin or clear made from
            // inside target.onLoadFailed throws instead of re-entering.
            this.isCallingCallbacks = true;
            try {
                List list = this.requestListeners;
                if (list != null) {
                    Iterator it = list.iterator();
                    if (it.hasNext()) {
                        StringHelper.requireNull(it.next());
                        RequestCoordinator requestCoordinator3 = this.requestCoordinator;
                        if (requestCoordinator3 != null) {
                            requestCoordinator3.getRoot().isResourceSet();
                        }
                        throw null;
                    }
                }
                RequestCoordinator requestCoordinator4 = this.requestCoordinator;
                // With no coordinator, the failure drawable is always shown.
                if (requestCoordinator4 == null || requestCoordinator4.canNotifyStatusChanged(this)) {
                    // Drawable order: the error drawable, then the placeholder, then the fallback.
                    // Each is cached in its field after the first lookup. A resource id of 0 or
                    // less means none.
                    if (this.errorDrawable == null && (this.errorDrawable = this.requestOptions.errorPlaceholder) == null) {
                        ImageRequest requestOptions2 = this.requestOptions;
                        int i3 = requestOptions2.errorId;
                        if (i3 > 0) {
                            this.errorDrawable = loadDrawable(i3);
                        }
                    }
                    drawable = this.errorDrawable;
                    if (drawable == null) {
                        if (this.placeholderDrawable == null && (this.placeholderDrawable = this.requestOptions.placeholder) == null) {
                            ImageRequest requestOptions3 = this.requestOptions;
                            int i4 = requestOptions3.placeholderId;
                            if (i4 > 0) {
                                this.placeholderDrawable = loadDrawable(i4);
                            }
                        }
                        drawable = this.placeholderDrawable;
                    }
                    if (drawable == null) {
                        drawable = getFallbackDrawable();
                    }
                    this.target.onLoadFailed(drawable);
                }
            } finally {
                this.isCallingCallbacks = false;
            }
        }
    }

    /**
     * Called from onResourceReceived while requestLock is held. Status 4 and the resource are set
     * before onRequestSuccess, so isResourceSet and isComplete already return true while the
     * coordinator is being notified.
     */
    public final void onResourceReady(Image resource2, Object t, int i) {
        RequestCoordinator requestCoordinator2 = this.requestCoordinator;
        if (requestCoordinator2 != null) {
            requestCoordinator2.getRoot().isResourceSet();
        }
        this.status = 4;
        this.resource = resource2;
        if (this.glideContext.logLevel <= 3) {
            Objects.toString(this.model);
            int i2 = LogTime.startTime;
            SystemClock.elapsedRealtimeNanos();
        }
        if (requestCoordinator2 != null) {
            requestCoordinator2.onRequestSuccess(this);
        }
        // As with failures, begin or clear called from the target callback throws until finally
        // resets the flag.
        this.isCallingCallbacks = true;
        try {
            List list = this.requestListeners;
            if (list != null) {
                Iterator it = list.iterator();
                if (it.hasNext()) {
                    StringHelper.requireNull(it.next());
                    throw null;
                }
            }
            this.transitionFactory.getClass();
            // The target receives the unwrapped object, not the Image that holds it; the Image
            // stays in resource until clear releases it.
            this.target.onResourceReady(t);
        } finally {
            this.isCallingCallbacks = false;
        }
    }

    /**
     * Loads a drawable resource using the request's theme when one is set, otherwise the context's
     * theme.
     */
    public final Drawable loadDrawable(int i) {
        Resources.Theme theme = this.requestOptions.theme;
        if (theme == null) {
            theme = this.context.getTheme();
        }
        GlideContext glideContext2 = this.glideContext;
        return GlideRegistry.loadDrawableCompat(glideContext2, glideContext2, i, theme);
    }

    /**
     * Calling this again does nothing once status is 6. Otherwise it detaches the load, lets the
     * target show the fallback drawable if the coordinator allows it, and sets status 6. The
     * resource held so far is taken out of the field under the lock and released only after the
     * lock is left.
     */
    @Override
    public final void clear() {
        Image resource2;
        synchronized (this.requestLock) {
            if (this.isCallingCallbacks) {
                throw new IllegalStateException("You can't start or clear loads in RequestListener or Target callbacks. If you're trying to start a fallback request when a load fails, use RequestBuilder#error(RequestBuilder). Otherwise consider posting your into() or clear() calls to the main thread using a Handler instead.");
            }
            this.stateVerifier.checkNotReleased();
            if (this.status != 6) {
                releaseLoad();
                resource2 = this.resource;
                if (resource2 != null) {
                    this.resource = null;
                } else {
                    resource2 = null;
                }
                RequestCoordinator requestCoordinator2 = this.requestCoordinator;
                if (requestCoordinator2 == null || requestCoordinator2.canNotifyCleared(this)) {
                    this.target.onLoadCleared(getFallbackDrawable());
                }
                this.status = 6;
            } else {
                return;
            }
        }
        // Only a resource that was actually held is released, so a clear during loading or after
        // failure releases nothing.
        if (resource2 != null) {
            this.engine.getClass();
            Engine.release(resource2);
        }
    }

    /**
     * True both while waiting for a size (3) and while the engine loads (2).
     */
    @Override
    public final boolean isRunning() {
        boolean z;
        synchronized (this.requestLock) {
            int i = this.status;
            z = true;
            if (i != 2) {
                if (i != 3) {
                    z = false;
                }
            }
        }
        return z;
    }

    @Override
    public final boolean isCancelled() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.status == 6;
        }
        return z;
    }

    @Override
    public final boolean isResourceSet() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.status == 4;
        }
        return z;
    }

    /**
     * Tries the options' drawable first, then the fallbackId resource if it is positive, and
     * caches whatever it finds. It returns null when neither exists. begin shows this drawable
     * when a load starts, and clear shows it when the request is cleared.
     */
    public final Drawable getFallbackDrawable() {
        if (this.fallbackDrawable == null && (this.fallbackDrawable = this.requestOptions.fallbackDrawable) == null) {
            ImageRequest requestOptions2 = this.requestOptions;
            int i = requestOptions2.fallbackId;
            if (i > 0) {
                this.fallbackDrawable = loadDrawable(i);
            }
        }
        return this.fallbackDrawable;
    }

    /**
     * Engine callback with the finished resource. A null resource, a null object, or an object
     * that is not an instance of transcodeClass fails with priority 5. For example, if
     * transcodeClass is Drawable and a Bitmap arrives, the message names the Bitmap class. A
     * matching object goes to onResourceReady, unless the coordinator refuses canSetImage.
     */
    public final void onResourceReceived(Image resource2, int i, boolean z) {
        this.stateVerifier.checkNotReleased();
        // Set when the received resource is not kept and must go back to the engine.
        Image toRelease = null;
        try {
            synchronized (this.requestLock) {
                // Cleared first because the engine job is done with this request whatever the
                // outcome.
                this.loadStatus = null;
                if (resource2 == null) {
                    onLoadFailed(new GlideException("Expected to receive a Resource<R> with an object of " + this.transcodeClass + " inside, but instead got null."), 5);
                    return;
                }
                Object obj = resource2.get();
                if (obj != null && this.transcodeClass.isAssignableFrom(obj.getClass())) {
                    RequestCoordinator requestCoordinator2 = this.requestCoordinator;
                    if (requestCoordinator2 == null || requestCoordinator2.canSetImage(this)) {
                        onResourceReady(resource2, obj, i);
                        return;
                    }
                    // When the coordinator refuses, the request still counts as complete (status
                    // 4) but keeps no resource, and the delivered one is released.
                    toRelease = resource2;
                    this.resource = null;
                    this.status = 4;
                } else {
                    // A mismatched resource is released as well, and then the request fails.
                    toRelease = resource2;
                    this.resource = null;
                    StringBuilder sb = new StringBuilder("Expected to receive an object of ");
                    sb.append(this.transcodeClass);
                    sb.append(" but instead got ");
                    sb.append(obj != null ? obj.getClass() : "");
                    sb.append("{");
                    sb.append(obj);
                    sb.append("} inside Resource{");
                    sb.append(resource2);
                    sb.append("}.");
                    sb.append(obj != null ? "" : " To indicate failure return a null Resource object, rather than a Resource object containing null data.");
                    onLoadFailed(new GlideException(sb.toString()), 5);
                }
            }
        } finally {
            // This finally block runs after the synchronized block has exited, so Engine.release
            // is always called without requestLock held; on the returns above toRelease is still
            // null.
            if (toRelease != null) {
                this.engine.getClass();
                Engine.release(toRelease);
            }
        }
    }

    /**
     * Receives the size from begin or from target.getSize. It acts only in status 3, so a size
     * that arrives after clear, failure or completion is ignored.
     */
    public final void onSizeReady(int width, int height) {
        this.stateVerifier.checkNotReleased();
        Object obj = this.requestLock;
        synchronized (obj) {
            boolean logLoadTimes = LOG_ENABLED;
            if (logLoadTimes) {
                int i = LogTime.startTime;
                SystemClock.elapsedRealtimeNanos();
            }
            if (this.status == 3) {
                this.status = 2;
                float sizeMultiplier = this.requestOptions.sizeMultiplier;
                // Integer.MIN_VALUE is passed through unscaled. Any other value is scaled: width
                // 300 with sizeMultiplier 0.5 gives Math.round(150.0) = 150.
                this.overrideWidth = width != Integer.MIN_VALUE ? Math.round(width * sizeMultiplier) : width;
                this.overrideHeight = height != Integer.MIN_VALUE ? Math.round(sizeMultiplier * height) : height;
                if (logLoadTimes) {
                    int i2 = LogTime.startTime;
                    SystemClock.elapsedRealtimeNanos();
                }
                Engine engine2 = this.engine;
                GlideContext glideContext2 = this.glideContext;
                Object obj2 = this.model;
                ImageRequest requestOptions2 = this.requestOptions;
                this.loadStatus = engine2.load(glideContext2, obj2, requestOptions2.signature, this.overrideWidth, this.overrideHeight, requestOptions2.resourceClass, this.transcodeClass, requestOptions2.diskCacheStrategy, this.priority, requestOptions2.transformations, requestOptions2.isTransformationRequired, requestOptions2.isScaleOnlyOrNoTransform, requestOptions2.options, requestOptions2.isMemoryCacheable, requestOptions2.useUnlimitedSourceExecutorPool, requestOptions2.useAnimationPool, requestOptions2.onlyRetrieveFromCache, this, this.callbackExecutor);
                // If a callback during engine.load has already moved status away from 2, the
                // returned handle is stale and is dropped.
                if (this.status != 2) {
                    this.loadStatus = null;
                }
                if (logLoadTimes) {
                    int i3 = LogTime.startTime;
                    SystemClock.elapsedRealtimeNanos();
                }
            }
        }
    }

    /**
     * Starts the load, or replays a finished one. A null model fails at once; the error drawable
     * is looked up first, so the priority is 3 when one exists and 5 when none does. Status 2
     * throws. Status 4 sends the held resource back through onResourceReceived without a new load.
     */
    @Override
    public final void begin() {
        synchronized (this.requestLock) {
            if (this.isCallingCallbacks) {
                throw new IllegalStateException("You can't start or clear loads in RequestListener or Target callbacks. If you're trying to start a fallback request when a load fails, use RequestBuilder#error(RequestBuilder). Otherwise consider posting your into() or clear() calls to the main thread using a Handler instead.");
            }
            this.stateVerifier.checkNotReleased();
            int i = LogTime.startTime;
            SystemClock.elapsedRealtimeNanos();
            if (this.model == null) {
                // With valid fixed dimensions the override sizes are recorded even though no load
                // follows.
                if (Util.isValidDimensions(this.width, this.height)) {
                    this.overrideWidth = this.width;
                    this.overrideHeight = this.height;
                }
                if (this.errorDrawable == null && (this.errorDrawable = this.requestOptions.errorPlaceholder) == null) {
                    ImageRequest requestOptions2 = this.requestOptions;
                    int i2 = requestOptions2.errorId;
                    if (i2 > 0) {
                        this.errorDrawable = loadDrawable(i2);
                    }
                }
                onLoadFailed(new GlideException("Received null model"), this.errorDrawable == null ? 5 : 3);
                return;
            }
            int i3 = this.status;
            if (i3 == 2) {
                throw new IllegalArgumentException("Cannot restart a running request");
            }
            if (i3 == 4) {
                onResourceReceived(this.resource, 5, false);
                return;
            }
            List list = this.requestListeners;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    StringHelper.requireNull(it.next());
                }
            }
            // Must be set before the size is handled, because onSizeReady acts only in status 3.
            this.status = 3;
            // With valid fixed dimensions the load starts here; otherwise the target reports its
            // size through onSizeReady.
            if (Util.isValidDimensions(this.width, this.height)) {
                onSizeReady(this.width, this.height);
            } else {
                this.target.getSize(this);
            }
            int i4 = this.status;
            // If a callback during sizing has already set status 4 or 5, no start drawable is
            // shown; otherwise the fallback drawable is used as the loading drawable.
            if (i4 == 2 || i4 == 3) {
                RequestCoordinator requestCoordinator2 = this.requestCoordinator;
                if (requestCoordinator2 == null || requestCoordinator2.canNotifyStatusChanged(this)) {
                    this.target.onLoadStarted(getFallbackDrawable());
                }
            }
            if (LOG_ENABLED) {
                SystemClock.elapsedRealtimeNanos();
            }
        }
    }

    /**
     * Uses the same test as isResourceSet, so a failed (5) or cleared (6) request is not complete.
     */
    @Override
    public final boolean isComplete() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.status == 4;
        }
        return z;
    }

    /**
     * Compares width, height, model, transcodeClass, options, priority and the number of
     * listeners. Each request's fields are copied while its own lock is held, one lock at a time,
     * so the two locks are never held together. Two null models count as equal.
     */
    @Override
    public final boolean isEquivalentTo(Request request2) {
        if (!(request2 instanceof SingleRequest)) {
            return false;
        }
        int i;
        int i2;
        Object obj;
        Class<?> cls;
        ImageRequest requestOptions2;
        Priority priority2;
        int size1;
        synchronized (this.requestLock) {
            i = this.width;
            i2 = this.height;
            obj = this.model;
            cls = this.transcodeClass;
            requestOptions2 = this.requestOptions;
            priority2 = this.priority;
            List list = this.requestListeners;
            size1 = list != null ? list.size() : 0;
        }
        SingleRequest singleRequest = (SingleRequest) request2;
        int i3;
        int i4;
        Object obj2;
        Class<?> cls2;
        ImageRequest requestOptions3;
        Priority priority3;
        int size2;
        synchronized (singleRequest.requestLock) {
            i3 = singleRequest.width;
            i4 = singleRequest.height;
            obj2 = singleRequest.model;
            cls2 = singleRequest.transcodeClass;
            requestOptions3 = singleRequest.requestOptions;
            priority3 = singleRequest.priority;
            List list2 = singleRequest.requestListeners;
            size2 = list2 != null ? list2.size() : 0;
        }
        return i == i3 && i2 == i4 && (obj == null ? obj2 == null : obj.equals(obj2)) && cls.equals(cls2) && requestOptions2.equals(requestOptions3) && priority2 == priority3 && size1 == size2;
    }

    /**
     * A request that is running or waiting for a size is cleared, ending in status 6. Finished,
     * failed or already cleared requests are left as they are.
     */
    @Override
    public final void pause() {
        synchronized (this.requestLock) {
            if (isRunning()) {
                clear();
            }
        }
    }

    @Override
    public final String toString() {
        Object obj;
        Class<?> cls;
        synchronized (this.requestLock) {
            obj = this.model;
            cls = this.transcodeClass;
        }
        return super.toString() + "[model=" + obj + ", transcodeClass=" + cls + "]";
    }
}
