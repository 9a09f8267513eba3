/*
 * Closed integer range whose bounds are the start and endInclusive fields. A range is empty when
 * start exceeds endInclusive, as EMPTY (1..0) does. Equality and hashing treat all empty ranges
 * alike and ignore the step.
 */
package app.core;

/**
 * 用于表示整数值的范围。
 * 不能被覆盖或派生。
 */
public final class IntRange extends IntProgression implements ClosedRange {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    @Override
    public final boolean equals(Object other) {
        // Any two empty ranges are equal whatever their bounds; otherwise both bounds must match.
        if (other instanceof IntRange) {
            if (isEmpty() && ((IntRange) other).isEmpty()) {
                return true;
            }
            return start == ((IntRange) other).start && endInclusive == ((IntRange) other).endInclusive;
        }
        return false;
    }

    @Override
    public final Comparable getEndInclusive() {
        return Integer.valueOf(endInclusive);
    }

    @Override
    public final Comparable getStart() {
        return Integer.valueOf(start);
    }

    /**
     * All empty ranges hash to -1 to stay consistent with equals; for others, 2..5 gives 5 + 2*31
     * = 67.
     */
    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return endInclusive + (start * 31);
    }

    public final boolean isEmpty() {
        return start > endInclusive;
    }

    @Override
    public final String toString() {
        return start + ".." + endInclusive;
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }
}
