package app.core;

/**
 * An iterator of int values; next boxes what nextInt gives.
 */
public abstract class IntValueIterator implements java.util.Iterator<Integer> {
    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }
}
