/*
 * Runs one decode task and fans its outcome out to every registered callback, each on the executor
 * it registered with. Callbacks join through addCallback and leave through removeCallback; when
 * the last one leaves before any outcome, the job is cancelled. The decode result arrives through
 * onResourceReady or onLoadFailed. Each of these records the outcome under the lock, tells the job
 * listener, and schedules dispatches outside the lock. pendingCallbacks counts outstanding
 * dispatches plus the job's own hold, and the resource is released when that count falls to zero.
 */
package app.core;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * One running load shared by all requests for the same key: starts the decode task and hands its
 * result or failure to every waiting request on that request's executor.
 */
public final class LoadJob {
    public final CallbackList callbacks = new CallbackList();
    public final Executor cacheExecutor;
    public final Executor sourceExecutor;
    public final Executor unlimitedExecutor;
    public final Executor animationExecutor;
    public final JobListener jobListener;
    public final ResourceListener resourceListener;
    public final FactoryPool pool;
    public Key key;
    public boolean memoryCacheable;
    public boolean unlimitedSource;
    public boolean transformationRequired;
    public boolean secondary;
    public EngineResource resource;
    public int dataSource;
    public boolean loadedFromAlternateKey;
    public GlideException exception;
    public boolean hasResource;
    public boolean hasLoadFailed;
    public boolean isCancelled;
    public int pendingCallbacks;
    public DecodeTask decodeJob;

    public LoadJob(Executor cacheExecutor, Executor sourceExecutor, Executor unlimitedExecutor, Executor animationExecutor,
                   JobListener jobListener, ResourceListener resourceListener, FactoryPool pool) {
        this.cacheExecutor = cacheExecutor;
        this.sourceExecutor = sourceExecutor;
        this.unlimitedExecutor = unlimitedExecutor;
        this.animationExecutor = animationExecutor;
        this.jobListener = jobListener;
        this.resourceListener = resourceListener;
        this.pool = pool;
    }

    public synchronized void start(DecodeTask task) {
        // The task runs on the unlimited executor when unlimitedSource is set, otherwise on the
        // source executor.
        this.decodeJob = task;
        (unlimitedSource ? unlimitedExecutor : sourceExecutor).execute(task);
    }

    /** A request joining after the result already arrived is answered at once. */
    public synchronized void addCallback(ResourceCallback callback, Executor executor) {
        callbacks.entries.add(new ListenerRegistration(callback, executor));
        // A late joiner adds its own pending count so the resource is not released before its
        // dispatch runs.
        if (hasResource) {
            pendingCallbacks++;
            executor.execute(new DispatchRunnable(1, this, callback));
        } else if (hasLoadFailed) {
            pendingCallbacks++;
            executor.execute(new DispatchRunnable(0, this, callback));
        }
    }

    /** The last request leaving a job that has not finished cancels it. */
    public synchronized void removeCallback(ResourceCallback callback) {
        // The stored entry equal to a registration built for this callback is removed; the
        // executor given here is only used to build it.
        callbacks.entries.remove(new ListenerRegistration(callback, TaskExecutors.directExecutor));
        // Only a job with no outcome yet is cancelled, and only once; the listener is told with a
        // null resource.
        if (callbacks.entries.isEmpty() && !hasResource && !hasLoadFailed && !isCancelled) {
            isCancelled = true;
            if (decodeJob != null) {
                decodeJob.cancelled = true;
            }
            jobListener.removeJob(this, key, null);
        }
    }

    public void onResourceReady(Image decoded, int source) {
        ArrayList<ListenerRegistration> copy;
        synchronized (this) {
            if (isCancelled) {
                // A result for a cancelled job is not handed to anyone, so the decoded image is
                // recycled here.
                decoded.recycle();
                return;
            }
            resource = new EngineResource(decoded, memoryCacheable, true, key, resourceListener);
            dataSource = source;
            hasResource = true;
            // The callback list is copied under the lock so dispatches can run outside it;
            // callbacks added after this point see hasResource and are answered through
            // addCallback.
            copy = new ArrayList<>(callbacks.entries);
            // One hold for the job itself, dropped by the last decrementPendingCallbacks.
            pendingCallbacks += copy.size() + 1;
            // With two callbacks the count rises by 3; the final decrement below drops the job's
            // hold, and when the other holds are dropped the count reaches 0 and the resource is
            // released.
            resource.acquire();
        }
        jobListener.removeJob(this, key, resource);
        for (ListenerRegistration entry : copy) {
            entry.executor.execute(new DispatchRunnable(1, this, entry.listener));
        }
        decrementPendingCallbacks();
    }

    public void onLoadFailed(GlideException e) {
        ArrayList<ListenerRegistration> copy;
        synchronized (this) {
            // The exception is stored even for a cancelled job, but nothing is dispatched then.
            exception = e;
            if (isCancelled) {
                return;
            }
            hasLoadFailed = true;
            copy = new ArrayList<>(callbacks.entries);
            pendingCallbacks += copy.size() + 1;
        }
        jobListener.removeJob(this, key, null);
        for (ListenerRegistration entry : copy) {
            entry.executor.execute(new DispatchRunnable(0, this, entry.listener));
        }
        decrementPendingCallbacks();
    }

    public void decrementPendingCallbacks() {
        EngineResource toRelease = null;
        synchronized (this) {
            // The release happens outside the lock, and only for the call that brings the count to
            // exactly zero; after a failure the resource is null and nothing is released.
            if (--pendingCallbacks == 0) {
                toRelease = resource;
            }
        }
        if (toRelease != null) {
            toRelease.release();
        }
    }
}
