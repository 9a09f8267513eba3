/*
 * A map from load options to values, used as a cache key: lookups fall back to the option's
 * default, and equality, hash and digest follow the stored values.
 */
package app.core;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Load options: values set per option; an option that was not set gives its default.
 */
public final class Options implements Key {
    public final HashMap values = new HashMap();

    public Object get(LoaderOption option) {
        // containsKey lets an explicitly stored null override the default.
        return values.containsKey(option) ? values.get(option) : option.defaultValue;
    }

    public Options set(LoaderOption option, Object value) {
        values.put(option, value);
        // Returns itself so calls can be chained.
        return this;
    }

    public void putAll(Options other) {
        values.putAll(other.values);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Feeds each option's key and the string form of its value; HashMap iteration order
        // decides the byte order.
        for (Object entry : values.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            messageDigest.update(((LoaderOption) e.getKey()).key.getBytes(CHARSET));
            messageDigest.update(String.valueOf(e.getValue()).getBytes(CHARSET));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Options && values.equals(((Options) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
