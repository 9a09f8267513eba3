package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Recycles released resources; a resource released while another is being recycled waits for the
 * main looper, so recycling never nests.
 */
public final class ResourceReleaser {
    public boolean isRecycling;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public synchronized void release(Image resource, boolean forceNextFrame) {
        if (isRecycling || forceNextFrame) {
            handler.post(new ReleaseTask(resource));
        } else {
            isRecycling = true;
            resource.recycle();
            isRecycling = false;
        }
    }

    public final class ReleaseTask implements Runnable {
        public final Image resource;

        public ReleaseTask(Image resource) {
            this.resource = resource;
        }

        @Override
        public void run() {
            release(resource, false);
        }
    }
}
