package app.core;

import java.util.List;

import org.apache.http.HttpResponse;

/**
 * The interceptors of one call from index on; proceed hands the request along to the server call
 * at the end of the list.
 */
public final class InterceptorChain {
    public final List interceptors;
    public final Object streamAllocation;
    public final Object httpStream;
    public final Object connection;
    public final int index;
    public final CacheRequest request;

    public InterceptorChain(List interceptors, Object streamAllocation, Object httpStream, Object connection, int index, CacheRequest request) {
        this.interceptors = interceptors;
        this.streamAllocation = streamAllocation;
        this.httpStream = httpStream;
        this.connection = connection;
        this.index = index;
        this.request = request;
    }

    public HttpResponse proceed(CacheRequest request) {
        for (int i = index; i < interceptors.size(); i++) {
            if (interceptors.get(i) instanceof ServerCallInterceptor) {
                return ((ServerCallInterceptor) interceptors.get(i)).call(request);
            }
        }
        throw new IllegalStateException("no server call in the chain");
    }
}
