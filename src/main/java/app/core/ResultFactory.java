package app.core;

/**
 * Each create builds a new DecodeTask from the factory's provider and pool.
 */
public final class ResultFactory implements ObjectFactory {
    public final DecodeTaskFactory store;

    public ResultFactory(DecodeTaskFactory store) {
        this.store = store;
    }

    @Override
    public final Object create() {
        DecodeTaskFactory config = this.store;
        return new DecodeTask(config.diskCacheProvider, config.pool);
    }
}
