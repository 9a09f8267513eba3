/*
 * Wraps a ThreadPoolExecutor whose core and maximum sizes are equal and whose queue is unbounded,
 * so extra jobs wait instead of starting more threads.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool of background threads that runs decode jobs.
 */
public final class TaskExecutor implements Executor {
    public final ThreadPoolExecutor delegate;

    public TaskExecutor(int threads) {
        delegate = new ThreadPoolExecutor(threads, threads, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactoryImpl(1));
        // With this, core threads also end after 10 idle seconds, so an unused pool holds no
        // threads.
        delegate.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
