/*
 * Gathers the four executors and two listeners that a load job is built with, and creates one job
 * pool per config.
 */
package app.core;

import java.util.concurrent.Executor;

/**
 * What every load job is built with, and the pool the engine takes its jobs from.
 */
public final class EngineJobConfig {
    public final Executor sourceExecutor;
    public final Executor cacheExecutor;
    public final Executor unlimitedExecutor;
    public final Executor animationExecutor;
    public final JobListener jobListener;
    public final ResourceListener resourceListener;
    public final FactoryPool pool;

    public EngineJobConfig(Executor sourceExecutor, Executor cacheExecutor, Executor unlimitedExecutor, Executor animationExecutor,
                           JobListener jobListener, ResourceListener resourceListener) {
        this.sourceExecutor = sourceExecutor;
        this.cacheExecutor = cacheExecutor;
        this.unlimitedExecutor = unlimitedExecutor;
        this.animationExecutor = animationExecutor;
        this.jobListener = jobListener;
        this.resourceListener = resourceListener;
        // Created last, after every other field is set, because the LoadJobFactory is handed this
        // config.
        this.pool = PoolFactory.create(150, new LoadJobFactory(this));
    }
}
