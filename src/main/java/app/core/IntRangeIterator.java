/*
 * Yields an inclusive arithmetic range from first to last that can rise or fall. For example,
 * first 1, last 5, step 2 gives 1, 3 and 5.
 */
package app.core;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntValueIterator {
    public boolean hasMore;
    public final int step;
    public int nextValue;
    public final int finalElement;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // The range is empty when it runs against the step, e.g. first 5, last 1, step 1; a step
        // of zero is treated as descending.
        boolean hasElements = this.step > 0 ? first <= last : first >= last;

        this.hasMore = hasElements;
        this.nextValue = this.hasMore ? first : this.finalElement;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public int nextInt() {
        int value = this.nextValue;
        // Handing out finalElement ends the iteration, and a further call then throws
        // NoSuchElementException.
        if (value == this.finalElement) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }

            this.hasMore = false;
        } else {
            this.nextValue += this.step;
        }

        return value;
    }
}
