/*
 * The task is pooled: params is filled before run, callback names the job to notify, and at the
 * end run resets its per-run state and returns itself to pool. Fetching goes through the
 * DataCallback methods on the task itself, which park the data or error in fields that run reads
 * once loadData returns. Each failed loader adds a cause to one GlideException, so a job that gets
 * onLoadFailed can see why each loader fell through.
 */
package app.core;

import java.util.List;

/**
 * Runs one load on a background thread: asks the registry for the model's loaders, fetches the
 * data of the first that delivers, decodes it into the resource class, applies the transformation
 * for that class, transcodes to the requested class and hands the result (or the failure) to its
 * job.
 */
public final class DecodeTask implements Runnable, DataCallback {
    public final DecodeParams params = new DecodeParams();
    public final DiskCacheProvider diskCacheProvider;
    public final FactoryPool pool;
    public GlideContext context;
    public Key signature;
    public CacheStrategy diskCacheStrategy;
    public LoadKey loadKey;
    public int width;
    public int height;
    public Priority priority;
    public boolean isSecondary;
    public Options options;
    public LoadJob callback;
    public int order;
    public int stage;
    public Object model;
    public volatile boolean cancelled;
    public Object fetchedData;
    public Exception fetchError;

    public DecodeTask(DiskCacheProvider diskCacheProvider, FactoryPool pool) {
        this.diskCacheProvider = diskCacheProvider;
        this.pool = pool;
    }

    @Override
    public void run() {
        // Read once at the start, so the job notified is the one set when the run began.
        LoadJob job = callback;
        GlideException failure = new GlideException("Failed to load resource");
        Image result = null;
        // Kept when no loader succeeds; a success replaces it with that fetcher's own data source.
        int dataSource = 1;
        try {
            if (cancelled) {
                failure = new GlideException("Cancelled");
            } else {
                Registry registry = params.context.registry;
                List loads = registry.getLoadData(params.model, params.width, params.height, params.options);
                for (Object item : loads) {
                    LoadData load = (LoadData) item;
                    // Cleared for each loader so that one loader's data or error is not taken for
                    // the next one's; only what the fetcher delivers before loadData returns is
                    // seen.
                    fetchedData = null;
                    fetchError = null;
                    try {
                        load.fetcher.loadData(params.priority, this);
                        if (fetchedData == null) {
                            // The fetcher's own reported exception is preferred; without one, a
                            // placeholder naming the source key is recorded.
                            failure.causes.add(fetchError != null ? fetchError : new GlideException("Fetched no data: " + load.sourceKey));
                            continue;
                        }
                        Image decoded = registry.decode(fetchedData, params.width, params.height, params.resourceClass, params.options);
                        if (decoded == null) {
                            failure.causes.add(new GlideException("No decoder for " + fetchedData.getClass() + " to " + params.resourceClass));
                            continue;
                        }
                        Image transformed = transform(decoded);
                        result = registry.transcode(transformed, params.transcodeClass, params.options);
                        dataSource = load.fetcher.getDataSource();
                        // The first loader that yields a decoded, transcoded result ends the loop,
                        // and later loaders are not tried.
                        break;
                    } catch (Exception e) {
                        failure.causes.add(e);
                    } finally {
                        // Runs after every loader, successful or not, and only after the
                        // transcode, so the fetched data stays open while it is decoded.
                        load.fetcher.cleanup();
                    }
                }
            }
        } catch (RuntimeException e) {
            failure.causes.add(e);
        }
        if (result != null) {
            job.onResourceReady(result, dataSource);
        } else {
            job.onLoadFailed(failure);
        }
        // These are reset before release because the pool hands this same object to the next load.
        cancelled = false;
        fetchedData = null;
        pool.release(this);
    }

    /** The transformation registered for the decoded class (or a superclass), if any. */
    public Image transform(Image decoded) {
        // The first entry in the map's iteration order whose key is the decoded class or a
        // supertype of it wins; a key of Object.class, for example, matches every resource.
        Class resourceClass = decoded.getResourceClass();
        for (Object entry : params.transformations.entrySet()) {
            java.util.Map.Entry e = (java.util.Map.Entry) entry;
            if (((Class) e.getKey()).isAssignableFrom(resourceClass)) {
                Image transformed = ((Transformation) e.getValue()).transform(params.context, decoded, params.width, params.height);
                // When the transformation returns a different image, the original is recycled; an
                // unchanged one is returned as it is and is not recycled.
                if (!decoded.equals(transformed)) {
                    decoded.recycle();
                }
                return transformed;
            }
        }
        return decoded;
    }

    @Override
    public void onDataReady(Object data) {
        // Called from within loadData; run reads this field as soon as loadData returns.
        fetchedData = data;
    }

    @Override
    public void onLoadFailed(Exception e) {
        fetchError = e;
    }
}
