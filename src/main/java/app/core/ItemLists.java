package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ItemLists {
    /**
     * Walks items once into a list that can't be changed: empty, a single item, or all in order.
     */
    public static List toReadOnlyList(ItemList items) {
        Iterator iterator = items.iterator();
        if (!iterator.hasNext()) {
            return Collections.emptyList();
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return Collections.singletonList(first);
        }
        ArrayList list = new ArrayList();
        list.add(first);
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return Collections.unmodifiableList(list);
    }
}
