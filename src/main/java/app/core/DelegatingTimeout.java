/*
 * Passes every timeout and deadline call through to the wrapped IoTimeout, so all state lives in
 * the delegate and this object keeps none of its own. The setters return whatever the delegate
 * returns, not this wrapper, so chained calls continue on the delegate.
 */
package app.core;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public final class DelegatingTimeout extends IoTimeout {
    /**
     * Not final, so it can be replaced later; each method reads it afresh.
     */
    public IoTimeout delegate;

    public DelegatingTimeout(IoTimeout delegate) {
        super();
        if(delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }

        this.delegate = delegate;
    }

    @Override
    public final IoTimeout clearDeadline() {
        return this.delegate.clearDeadline();
    }

    @Override
    public final IoTimeout deadlineNanoTime(long deadlineNanoTime) {
        return this.delegate.deadlineNanoTime(deadlineNanoTime);
    }

    @Override
    public final void throwIfReached() throws InterruptedIOException {
        this.delegate.throwIfReached();
    }

    @Override
    public final long timeoutNanos() {
        return this.delegate.timeoutNanos();
    }

    @Override
    public final IoTimeout clearTimeout() {
        return this.delegate.clearTimeout();
    }

    @Override
    public final IoTimeout timeout(long timeout, TimeUnit unit) {
        return this.delegate.timeout(timeout, unit);
    }

    @Override
    public final boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }
}
