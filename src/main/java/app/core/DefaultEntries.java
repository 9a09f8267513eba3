/*
 * Holds one shared, immutable empty map that callers can reuse.
 */
package app.core;

import java.util.Collections;
import java.util.Map;

public final class DefaultEntries {
    public static final Map EMPTY = Collections.emptyMap();
}
