package app.core;

/**
 * Each create builds a new PooledTask from the config's provider and pool.
 */
public final class ResultFactory implements PoolFactory {
    public final TaskFactoryConfig store;

    public ResultFactory(TaskFactoryConfig store) {
        this.store = store;
    }

    @Override
    public final Object create() {
        TaskFactoryConfig config = this.store;
        return new PooledTask(config.provider, config.pool);
    }
}
