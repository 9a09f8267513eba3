package app.core;

import java.util.List;

/**
 * Hands a fetched list to its callback on the main thread. Tags: 0 desktop apps, 1 store,
 * 2 announcements, 3 wallpapers.
 */
public final class ListResultRunnable implements Runnable {
    public final LoadCallback callback;
    public final List list;
    public final int tag;

    public ListResultRunnable(LoadCallback callback, List list, int tag) {
        this.callback = callback;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public final void run() {
        callback.onSuccess(list);
    }
}
