/*
 * Type 0 runs each task through a TaskRunnable on a thread named glide-active-resources; any other
 * type hands the runnable to a ThreadRunnableWrapper.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryImpl implements ThreadFactory {
    public final int type;
    public ThreadFactoryImpl(int architectureType) {
        this.type = architectureType;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (type) {
            case 0:
                return new Thread(new TaskRunnable(0, runnable), "glide-active-resources");
            default:
                return new ThreadRunnableWrapper(runnable);
        }
    }
}
