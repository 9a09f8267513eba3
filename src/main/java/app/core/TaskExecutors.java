package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The executors that deliver load results: on the main thread, or directly on the caller's.
 */
public final class TaskExecutors implements Executor {
    public static final TaskExecutors mainThreadExecutor = new TaskExecutors(0);
    public static final TaskExecutors directExecutor = new TaskExecutors(1);
    public final int kind;

    public TaskExecutors(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        if (kind == 0) {
            new Handler(Looper.getMainLooper()).post(command);
        } else {
            command.run();
        }
    }
}
