/*
 * Holds a response's status and headers, with case-insensitive header lookup and cache directives
 * parsed once on first use.
 */
package app.core;

import java.util.Map;

/**
 * An HTTP response as the cacheability check sees it: its status code and headers.
 */
public final class NetResponse {
    public final int code;
    public final Map<String, String> headers;
    public CacheDirectives directives;

    public NetResponse(int code, Map<String, String> headers) {
        this.code = code;
        this.headers = headers;
    }

    public String header(String name) {
        // Returns the first header whose name matches ignoring case, so "cache-control" finds
        // "Cache-Control".
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    public CacheDirectives cacheControl() {
        // Later calls reuse the parsed result.
        if (directives == null) {
            directives = CacheDirectives.parse(headers);
        }
        return directives;
    }
}
