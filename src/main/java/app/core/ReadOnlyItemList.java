package app.core;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps an ItemList that can be walked only once; a second iterator() call throws.
 */
public final class ReadOnlyItemList implements ItemList {
    public final AtomicReference<ItemList> source;

    public ReadOnlyItemList(ItemList items) {
        this.source = new AtomicReference<>(items);
    }

    @Override
    public Iterator iterator() {
        ItemList items = source.getAndSet(null);
        if (items == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return items.iterator();
    }
}
