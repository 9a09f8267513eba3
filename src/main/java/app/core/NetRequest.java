package app.core;

import java.util.Map;

/**
 * An HTTP request as the cacheability check sees it: its headers and its parsed cache directives.
 */
public final class NetRequest {
    public final Map<String, String> headers;
    public CacheDirectives cacheControl;

    public NetRequest(Map<String, String> headers) {
        this.headers = headers;
    }
}
