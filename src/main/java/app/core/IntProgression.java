package app.core;

/**
 * The ints from start toward endInclusive by step; iterating gives them in order.
 */
public class IntProgression implements Iterable<Integer> {
    public final int start;
    public final int endInclusive;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        this.start = start;
        this.endInclusive = endInclusive;
        this.step = step;
    }

    @Override
    public IntValueIterator iterator() {
        return new IntRangeIterator(start, endInclusive, step);
    }
}
