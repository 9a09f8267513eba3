package app.core;

import java.util.Iterator;

/**
 * An ItemList over an existing iterator, so it can be walked once.
 */
public final class IteratorList implements ItemList {
    public final int kind;
    public final Iterator source;

    public IteratorList(int kind, Iterator source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return source;
    }
}
