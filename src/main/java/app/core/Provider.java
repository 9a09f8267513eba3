/*
 * Supplies an object on each get call, which CacheEditor casts as needed.
 */
package app.core;

public interface Provider {
   Object get();
}
