/*
 * Creates a new LoadJob on each create call, passing it the executors, listeners and pool held by
 * one shared EngineJobConfig.
 */
package app.core;

public final class LoadJobFactory implements ObjectFactory {
    public final EngineJobConfig source;

    public LoadJobFactory(EngineJobConfig config) {
        this.source = config;
    }

    @Override
    public final Object create() {
        EngineJobConfig config = this.source;
        return new LoadJob(config.cacheExecutor, config.sourceExecutor, config.unlimitedExecutor, config.animationExecutor, config.jobListener, config.resourceListener, config.pool);
    }
}
