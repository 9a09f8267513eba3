package app.core;

/**
 * Attached as suppressed to an uncaught coroutine exception, to mark that it went through
 * CoroutineErrors. It carries no stack trace of its own.
 */
public final class RecoveryException extends RuntimeException {
    public RecoveryException() {
        super("Exception passed to the uncaught exception handler by CoroutineErrors");
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
