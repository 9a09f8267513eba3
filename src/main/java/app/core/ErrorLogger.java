package app.core;

import android.util.Log;

public abstract class ErrorLogger {
    /** Logs a failure that can't be passed on. */
    public static void logFatal(Throwable error) {
        Log.e("ErrorLogger", "unhandled failure", error);
    }
}
