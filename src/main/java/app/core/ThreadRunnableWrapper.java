/*
 * Runs the runnable on a named daemon thread at background priority.
 */
package app.core;

/**
 * A background-priority image thread.
 */
public final class ThreadRunnableWrapper extends Thread {
    public ThreadRunnableWrapper(Runnable runnable) {
        super(runnable, "glide-source-thread");
        setDaemon(true);
    }

    @Override
    public void run() {
        // Set inside run because it applies to the calling thread.
        android.os.Process.setThreadPriority(10);
        super.run();
    }
}
