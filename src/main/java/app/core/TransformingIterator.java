package app.core;

import java.util.Iterator;

/**
 * Iterates the source ItemList of a kind 1 TransformedIterable, passing each item through its
 * transformer.
 */
public final class TransformingIterator implements Iterator {
    public final TransformedIterable mapped;
    public final Iterator iterator;

    public TransformingIterator(TransformedIterable mapped) {
        this.mapped = mapped;
        this.iterator = ((ItemList) mapped.source).iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return mapped.transformer.invoke(iterator.next());
    }
}
