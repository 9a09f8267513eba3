/*
 * Holds one process-wide raw ConcurrentHashMap; null keys or values throw NullPointerException.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 共享的并发映射
 *
 * 使用示例:
 * SharedCache.CACHE.put("key", value);
 */
 public abstract class SharedCache {

    public static final ConcurrentHashMap CACHE = new ConcurrentHashMap();
}
