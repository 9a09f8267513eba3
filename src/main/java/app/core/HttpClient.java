package app.core;

import java.util.ArrayList;

/**
 * Settings shared by the calls of one client: the dispatcher running them, the interceptors around
 * each call, the cookie store (readerLock) and an optional response cache.
 */
public final class HttpClient {
    public final CallDispatcher dispatcher = new CallDispatcher();
    public final ArrayList interceptors = new ArrayList();
    public final ArrayList networkInterceptors = new ArrayList();
    public ReaderLock readerLock;
    public DiskCache cache;
}
