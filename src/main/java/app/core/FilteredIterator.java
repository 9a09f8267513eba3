/*
 * Lazily yields the items of a TransformedIterable's source that its transformer rejects, reading
 * one item ahead; state records whether that look-ahead is pending, exhausted or held.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator implements Iterator {
    public final TransformedIterable filtered;
    public final Iterator iterator;
    public Object nextItem;
    // -1: not computed yet, 0: no more items, 1: nextItem is set
    public int state;

    public FilteredIterator(TransformedIterable transformedIterable) {
        this.filtered = transformedIterable;
        // Throws ClassCastException unless source is an ItemList.
        this.iterator = ((ItemList) transformedIterable.source).iterator();
        this.state = -1;
    }

    /**
     * Skips every item for which the transformer returns true and keeps the first that returns
     * false; a null result throws on unboxing.
     */
    public final void advance() {
        while (true) {
            if (!this.iterator.hasNext()) {
                this.state = 0;
                return;
            }
            Object next = this.iterator.next();
            boolean matches = (Boolean) this.filtered.transformer.invoke(next);
            if (!matches) {
                this.nextItem = next;
                this.state = 1;
                return;
            }
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        // Clearing nextItem drops the reference, and state -1 makes the next hasNext or next call
        // look ahead again.
        Object item = this.nextItem;
        this.nextItem = null;
        this.state = -1;
        return item;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
