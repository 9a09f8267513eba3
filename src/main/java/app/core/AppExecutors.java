/*
 * Exposes INITIAL_STATE, a constant set to 0 in the static initializer, which runs once when the
 * class is first loaded.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AppExecutors {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
        new ThreadPoolExecutor(2, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(20));
        new Handler(Looper.getMainLooper());
    }
}
