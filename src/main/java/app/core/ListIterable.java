/*
 * Lets a for-each loop walk an ArrayList through the list's own iterator without copying it, so
 * changes to the list show through.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListIterable implements Iterable {
    public final List list;

    public ListIterable(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override
    public final Iterator iterator() {
        return list.iterator();
    }
}
