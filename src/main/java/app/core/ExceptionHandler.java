/*
 * Keyed entry that handles a throwable raised within a given coroutine context.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends KeyedEntry {
    void handleException(CoroutineContext context, Throwable throwable) throws IllegalAccessException, InvocationTargetException;
}
