package app.core;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A timeout watched by a background thread: enter() before a blocking call starts the clock, and
 * if it runs out first, timedOut() is called (to close the socket, say). exit() tells whether it
 * did.
 */
public class AsyncTimeout extends IoTimeout {
    static final ScheduledThreadPoolExecutor WATCHDOG = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("Okio Watchdog", true));
    final AtomicBoolean fired = new AtomicBoolean();
    ScheduledFuture pending;

    public final void enter() {
        long timeout = timeoutNanos();
        if (timeout == 0 && !hasDeadline()) {
            return;
        }
        long delay = timeout == 0 ? Long.MAX_VALUE : timeout;
        if (hasDeadline()) {
            delay = Math.min(delay, deadlineNanoTime - System.nanoTime());
        }
        fired.set(false);
        pending = WATCHDOG.schedule(new Runnable() {
            @Override
            public void run() {
                fired.set(true);
                timedOut();
            }
        }, Math.max(delay, 0), TimeUnit.NANOSECONDS);
    }

    /** True when the timeout fired since enter(). */
    public final boolean exit() {
        if (pending == null) {
            return false;
        }
        pending.cancel(false);
        pending = null;
        return fired.getAndSet(false);
    }

    /** Like exit(), but throws the timeout exception when it fired and throwOnTimeout is set. */
    public final void exitThrowing(boolean throwOnTimeout) throws IOException {
        if (exit() && throwOnTimeout) {
            throw newTimeoutException(null);
        }
    }

    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    public void timedOut() {
    }
}
