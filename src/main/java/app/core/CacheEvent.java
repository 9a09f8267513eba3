package app.core;

/**
 * Cache events.
 */
public enum CacheEvent {
  /**
   * Declaration order fixes ordinal(): CACHE_START is 0, CACHE_END is 1.
   */
  CACHE_START,
  CACHE_END
}
