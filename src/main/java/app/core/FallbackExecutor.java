package app.core;

import java.util.concurrent.locks.LockSupport;

/**
 * The shared event loop that runs tasks a closed loop can no longer take, on one daemon thread
 * started with the first task.
 */
public final class FallbackExecutor extends DelayedTaskQueue implements Runnable {
    public static final FallbackExecutor INSTANCE = new FallbackExecutor();
    private Thread thread;

    @Override
    public synchronized Thread getThread() {
        if (thread == null) {
            thread = new Thread(this, "DefaultExecutor");
            thread.setDaemon(true);
            thread.start();
        }
        return thread;
    }

    @Override
    public void run() {
        while (true) {
            if (runNextTask() != 0L) {
                LockSupport.park(this);
            }
        }
    }
}
