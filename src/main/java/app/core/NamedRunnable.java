/*
 * Runs a task under a temporary thread name. run renames the current thread to the formatted name,
 * calls runTask, and in finally restores the previous name even if runTask throws.
 */
package app.core;

import java.util.Locale;

public abstract class NamedRunnable implements Runnable {
    public Object name;

    public NamedRunnable(String format, Object... args) {
        name = String.format(Locale.US, format, args);
    }

    public abstract void runTask();

    /**
     * True only while run is active on this thread, or if the thread already had this name.
     */
    public boolean isCurrentThread() {
        return Thread.currentThread().getName().equals(name);
    }

    @Override public void run() {
        String last = Thread.currentThread().getName();
        Thread.currentThread().setName((String) name);
        try {
            runTask();
        } finally {
            Thread.currentThread().setName(last);
        }
    }

    public NamedRunnable() {}
}
