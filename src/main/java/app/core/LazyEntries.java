package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers, none by default.
 */
public final class LazyEntries implements Provider2 {
    public final HashMap entries = new HashMap();

    @Override
    public Map getEntries() {
        return entries;
    }
}
