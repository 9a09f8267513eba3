package app.core;

import org.apache.http.HttpResponse;

/**
 * Runs one call on the dispatcher's pool and keeps its response or failure.
 */
public final class QueuedCall implements Runnable {
    public final CacheEditor call;
    public volatile HttpResponse response;
    public volatile RuntimeException failure;

    public QueuedCall(CacheEditor call) {
        this.call = call;
    }

    @Override
    public void run() {
        try {
            response = call.getResponse();
        } catch (RuntimeException e) {
            failure = e;
        }
    }
}
