package app.core;

public final class CacheKey implements Callback {
    public final CacheKeyPool pool;
    public int size;
    public Class<?> arrayClass;

    public CacheKey(CacheKeyPool pool) {
        this.pool = pool;
    }

    /**
     * Returns this key to its pool for reuse. Do not keep using it afterwards.
     */
    @Override
    public void execute() {
        pool.offer(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheKey) {
            CacheKey other = (CacheKey) o;
            // Class is compared by identity. hashCode matches this: 31*size plus the class hash,
            // with a null class as 0.
            return size == other.size && arrayClass == other.arrayClass;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = size;
        result = 31 * result + (arrayClass != null ? arrayClass.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("Key{size=").append(size).append("array=").append(arrayClass).append("}").toString();
    }
}
