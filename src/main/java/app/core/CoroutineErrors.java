/*
 * Delivers an uncaught coroutine exception first to each handler in a fixed list, then to the
 * current thread's uncaught-exception handler. The list is built once in the static initializer
 * from a single AndroidExceptionPreHandler and wrapped read-only.
 */
package app.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlin.ExceptionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public abstract class CoroutineErrors {

    public static final List<CoroutineExceptionHandler> errorHandlers;

    public static final void handleUncaught(Throwable exception) {
        EmptyCoroutineContext context = EmptyCoroutineContext.INSTANCE;

        for (CoroutineExceptionHandler handler : errorHandlers) {
            try {
                // A handler that throws sends its failure to the thread's uncaught handler, and
                // the loop goes on to the next handler only if that uncaughtException call
                // returns.
                handler.handleException(context, exception);
            } catch (Throwable handlerError) {
                Thread currentThread = Thread.currentThread();
                Thread.UncaughtExceptionHandler uncaughtHandler = currentThread.getUncaughtExceptionHandler();

                Throwable finalError;
                // A handler that rethrows the same exception passes it on unchanged; any other
                // failure is wrapped in a RuntimeException with the original attached as
                // suppressed.
                if (exception == handlerError) {
                    finalError = exception;
                } else {
                    finalError = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                    ExceptionsKt.addSuppressed(finalError, exception);
                }

                uncaughtHandler.uncaughtException(currentThread, finalError);
            }
        }

        Thread thread = Thread.currentThread();
        try {
            // A failure while attaching the RecoveryException is only logged, so the original
            // exception still reaches the thread's handler on the last line.
            ExceptionsKt.addSuppressed(exception, new RecoveryException());
        } catch (Throwable suppressError) {
            ErrorLogger.logFatal(suppressError);
        }

        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }

    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new AndroidExceptionPreHandler()).iterator();
        } catch (Throwable e) {
            // A failure while constructing the handler surfaces as ServiceConfigurationError,
            // which fails class initialization of CoroutineErrors.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }

        Iterator<CoroutineExceptionHandler> handlerIterator = iterator;
        GlideRegistry.checkParameterNotNull(handlerIterator, "<this>");
        IteratorList sequence = new IteratorList(1, handlerIterator);
        ItemList seq = sequence;

        errorHandlers = ItemLists.toReadOnlyList(!(seq instanceof ReadOnlyItemList) ? new ReadOnlyItemList(sequence) : seq);
    }
}
