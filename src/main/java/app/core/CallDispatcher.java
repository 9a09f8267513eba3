/*
 * executed records synchronous calls in runningSyncCalls and finished removes them, both under
 * this object's lock. Enqueued calls go straight to a cached thread pool.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Tracks the calls running on the caller's thread and runs queued calls on a thread pool.
 */
public final class CallDispatcher {
    public final ArrayDeque runningSyncCalls = new ArrayDeque();
    /**
     * Zero core threads, no upper limit and a SynchronousQueue give each task an idle or new
     * thread at once; idle threads end after 60 seconds.
     */
    public final ExecutorService executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue(), new NamedThreadFactory("OkHttp Dispatcher", false));

    public synchronized void executed(CacheEditor call) {
        runningSyncCalls.add(call);
    }

    public void finished(ArrayDeque calls, Object call, boolean promoteCalls) {
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
    }

    public void enqueue(QueuedCall call) {
        executorService.execute(call);
    }
}
