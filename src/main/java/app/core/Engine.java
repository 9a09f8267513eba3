/*
 * Resolves image load requests through two memory tiers before starting background work. A key is
 * first looked up among active resources held by weak references, then in the LRU memory cache. A
 * cache hit is removed from the cache and moved into the active set, and a released cacheable
 * resource moves back into the cache. On a miss, an in-flight LoadJob for the same key is reused,
 * or a pooled LoadJob and DecodeTask are configured and started. Job maps are read and written
 * under the Engine's own lock, and removeJob, the JobListener callback, drops a finished job from
 * its map.
 */
package app.core;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class Engine implements JobListener, CacheEvictionListener, ResourceListener {
    /**
     * Evaluated once at class load; when false, load never reads the clock.
     */
    public static final boolean loggable = Log.isLoggable("Engine", 2);
    public final ResourceMemoryCache cache;
    public final DecodeTaskFactory jobFactory;
    public final ResourceReleaser releaser;
    public final PoolAllocator keyPool;
    public final AppActionHelper jobs;
    public final EngineJobConfig jobConfig;
    public final ImageDataHolder resourceRefs;

    public Engine(ResourceMemoryCache cache, DiskCacheFactory diskCacheFactory, TaskExecutor sourceExecutor, TaskExecutor diskCacheExecutor, TaskExecutor sourceUnlimitedExecutor, TaskExecutor animationExecutor) {
        this.cache = cache;
        DiskCacheProvider diskFactory = new DiskCacheProvider(diskCacheFactory);
        this.resourceRefs = new ImageDataHolder();
        synchronized (this) {
            synchronized (resourceRefs) {
                resourceRefs.source = this;
            }
        }
        this.keyPool = new PoolAllocator(8);
        this.jobs = new AppActionHelper(9);
        this.jobConfig = new EngineJobConfig(sourceExecutor, diskCacheExecutor, sourceUnlimitedExecutor, animationExecutor, this, this);
        this.jobFactory = new DecodeTaskFactory(diskFactory);
        this.releaser = new ResourceReleaser();
        // Registering as eviction listener lets the cache report evicted resources back to this
        // Engine.
        cache.evictionListener = this;
    }

    /**
     * Takes a resource out of the LRU cache rather than just reading it, subtracting its size, so
     * a resource sits either in the cache or among active resources. A plain Image is wrapped in
     * an EngineResource under the same key; the result is acquired and recorded as active. Returns
     * null on a miss.
     */
    public final EngineResource loadFromCache(Key key) {
        Image cached;
        synchronized (this.cache) {
            LruCache.Entry entry = (LruCache.Entry) this.cache.entries.remove(key);
            if (entry == null) {
                cached = null;
            } else {
                this.cache.currentSize -= entry.size;
                cached = (Image) entry.value;
            }
        }
        
        EngineResource resource = null;
        if (cached != null) {
            resource = cached instanceof EngineResource ? (EngineResource) cached : new EngineResource(cached, true, true, key, this);
        }

        if (resource != null) {
            resource.acquire();
            resourceRefs.put2(key, resource);
            return resource;
        } else {
            return null;
        }
    }

    /**
     * Removes and clears the weak reference for the key, then puts a cacheable resource back into
     * the LRU cache and hands any other resource to the releaser.
     */
    public final void onResourceReleased(Key key, EngineResource resource) {
        ImageDataHolder weakMeta = this.resourceRefs;
        synchronized (weakMeta) {
            ResourceWeakRef ref = (ResourceWeakRef) ((HashMap) weakMeta.payload).remove(key);
            if (ref != null) {
                ref.resource = null;
                ref.clear();
            }
        }

        if (resource.cacheable) {
            Image cached = (Image) this.cache.put(key, resource);
        } else {
            this.releaser.release(resource, false);
        }
    }

    public final ImageDataHolder load(GlideContext glideContext, Object model, Key signature, int width, int height,
                                      Class resourceClass, Class transcodeClass, CacheStrategy diskCacheStrategy,
                                      Priority priority, TransformMap transformation, boolean useAnimationPool,
                                      boolean onlyRetrieveFromCache, Options options, boolean isMemoryCacheable,
                                      boolean useUnlimitedSourceExecutor, boolean isTransformationRequired,
                                      boolean isSecondary, ResourceCallback callback, Executor callbackExecutor) {

        // The start time is only read when logging is enabled; otherwise it stays 0.
        long startTime;
        if (loggable) {
            int scale = LogTime.scale;
            startTime = SystemClock.elapsedRealtimeNanos();
        } else {
            startTime = 0L;
        }
        keyPool.getClass();
        LoadKey key = new LoadKey(model, signature, width, height, transformation, resourceClass, transcodeClass, options);
        EngineResource activeRes;
        // Lookup and job start happen under the Engine lock, so two identical requests cannot both
        // create a job.
        synchronized (this) {
            // A non-null result came from memory; the callback is then notified after the lock is
            // released, and load returns null instead of a handle.
            activeRes = loadFromActiveResources(key, isMemoryCacheable, startTime);
            if (activeRes == null) {
                return startNewJob(glideContext, model, signature, width, height, resourceClass, transcodeClass,
                        diskCacheStrategy, priority, transformation, useAnimationPool, onlyRetrieveFromCache, options,
                        isMemoryCacheable, useUnlimitedSourceExecutor, isTransformationRequired, isSecondary,
                        callback, callbackExecutor, key, startTime);
            }
        }
        ((SingleRequest) callback).onResourceReceived(activeRes, 5, false);
        return null;
    }

    public final ImageDataHolder startNewJob(
            GlideContext glideContext,
            Object model,
            Key signature,
            int width,
            int height,
            Class resourceClass,
            Class transcodeClass,
            CacheStrategy diskCacheStrategy,
            Priority priority,
            TransformMap transformation,
            boolean useAnimationPool,
            boolean onlyRetrieveFromCache,
            Options options,
            boolean isMemoryCacheable,
            boolean useUnlimitedSourceExecutor,
            boolean isTransformationRequired,
            boolean isSecondary,
            ResourceCallback callback,
            Executor callbackExecutor,
            LoadKey key,
            long startTime) {

        // Primary and secondary requests use separate job maps, so the same key can have one job
        // in each.
        AppActionHelper jobContainer = this.jobs;
        LoadJob currentJob =
                (LoadJob) ((Map) (isSecondary ? jobContainer.secondary : jobContainer.primary)).get(key);

        // An identical in-flight job just gains this callback; the returned handle ties the
        // callback to that shared job.
        if (currentJob != null) {
            currentJob.addCallback(callback, callbackExecutor);
            if (loggable) {
                int scale = LogTime.scale;
                SystemClock.elapsedRealtimeNanos();
                Objects.toString(key);
            }
            return new ImageDataHolder(this, callback, currentJob);
        }

        // Jobs and decode tasks come from pools and keep fields from earlier use, so every
        // per-request field is overwritten before start.
        LoadJob newJob = (LoadJob) jobConfig.pool.acquire();

        synchronized (newJob) {
            newJob.key = key;
            newJob.memoryCacheable = isMemoryCacheable;
            newJob.unlimitedSource = useUnlimitedSourceExecutor;
            newJob.transformationRequired = isTransformationRequired;
            newJob.secondary = isSecondary;
        }

        DecodeTaskFactory factory = this.jobFactory;
        DecodeTask decodeJob = (DecodeTask) factory.pool.acquire();
        // The factory counter gives each decode task an increasing order number; it is read, then
        // incremented.
        int decodeId = factory.count++;

        DecodeParams loader = decodeJob.params;
        loader.context = glideContext;
        loader.model = model;
        loader.signature = signature;
        loader.width = width;
        loader.height = height;
        loader.priority = priority;
        loader.resourceClass = resourceClass;
        loader.diskCacheProvider = decodeJob.diskCacheProvider;
        loader.transcodeClass = transcodeClass;
        loader.diskCacheStrategy = diskCacheStrategy;
        loader.options = options;
        loader.transformations = transformation;
        loader.useAnimationPool = useAnimationPool;
        loader.onlyRetrieveFromCache = onlyRetrieveFromCache;

        decodeJob.context = glideContext;
        decodeJob.signature = signature;
        decodeJob.diskCacheStrategy = diskCacheStrategy;
        decodeJob.loadKey = key;
        decodeJob.width = width;
        decodeJob.height = height;
        decodeJob.priority = priority;
        decodeJob.isSecondary = isSecondary;
        decodeJob.options = options;
        decodeJob.callback = newJob;
        decodeJob.order = decodeId;
        decodeJob.stage = 1;
        decodeJob.model = model;

        // The job is registered in the map chosen by newJob.secondary before it starts, so an
        // identical request arriving under the Engine lock finds and joins it.
        jobs.getClass();
        ((Map) (newJob.secondary ? jobs.secondary : jobs.primary)).put(key, newJob);
        // The callback is attached before start so it is in place before the job runs.
        newJob.addCallback(callback, callbackExecutor);

        newJob.start(decodeJob);

        if (loggable) {
            int scale = LogTime.scale;
            SystemClock.elapsedRealtimeNanos();
            Objects.toString(key);
        }
        return new ImageDataHolder(this, callback, newJob);
    }

    /**
     * Only an EngineResource can be released; anything else, including null, throws
     * IllegalArgumentException.
     */
    public static void release(Image resource) {
        if (resource instanceof EngineResource) {
            ((EngineResource) resource).release();
        } else {
            throw new IllegalArgumentException("Cannot release anything but an EngineResource");
        }
    }

    /**
     * A cacheable resource becomes active under the key. The job leaves its map only if it is
     * still the one registered there, so a newer job for the same key is kept.
     */
    @Override
    public final synchronized void removeJob(LoadJob engineJob, Key key, EngineResource resource) {
        if (resource != null) {
            if (resource.cacheable) {
                this.resourceRefs.put2(key, resource);
            }
        }
        AppActionHelper jobContainer = this.jobs;
        jobContainer.getClass();
        Map map = (Map) (engineJob.secondary ? jobContainer.secondary : jobContainer.primary);
        if (engineJob.equals(map.get(key))) {
            map.remove(key);
        }
    }

    /**
     * Returns null without looking when memory caching is off. Otherwise it checks the weak active
     * references first, releasing any reference whose resource has been collected, then falls back
     * to loadFromCache.
     */
    public final EngineResource loadFromActiveResources(LoadKey key, boolean isMemoryCacheable, long startTime) {
        if (!isMemoryCacheable) {
            return null;
        }

        EngineResource activeRes = null;
        ImageDataHolder weakMeta = this.resourceRefs;
        synchronized (weakMeta) {
            ResourceWeakRef ref = (ResourceWeakRef) ((HashMap) weakMeta.payload).get(key);
            if (ref != null) {
                activeRes = (EngineResource) ref.get();
                if (activeRes == null) {
                    weakMeta.release(ref);
                }
            }
        }

        // The found resource is acquired before it is returned, so each hit adds one reference
        // that the caller must later release.
        if (activeRes != null) {
            activeRes.acquire();
        }
        if (activeRes != null) {
            if (loggable) {
                int scale = LogTime.scale;
                SystemClock.elapsedRealtimeNanos();
                Objects.toString(key);
            }
            return activeRes;
        }

        EngineResource cached = loadFromCache(key);
        if (cached != null) {
            if (loggable) {
                int scale = LogTime.scale;
                SystemClock.elapsedRealtimeNanos();
                Objects.toString(key);
            }
            return cached;
        }
        return null;
    }
}
