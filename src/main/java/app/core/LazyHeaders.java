/*
 * Request headers in a map that starts empty; getHeaders returns that same map, not a copy.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers, none by default.
 */
public final class LazyHeaders implements Headers {
    public final HashMap entries = new HashMap();

    @Override
    public Map getHeaders() {
        return entries;
    }
}
