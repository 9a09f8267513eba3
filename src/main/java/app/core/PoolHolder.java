/*
 * Holds one PoolAllocator in a static field, created when the class loads.
 */
package app.core;

public final class PoolHolder {
    
    public static final PoolAllocator pool = new PoolAllocator(23);
}
