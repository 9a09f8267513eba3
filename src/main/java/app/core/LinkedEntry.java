package app.core;

import java.util.ArrayList;

/**
 * A node of the grouped map: a key with its stack of values, in a circular list.
 */
public final class LinkedEntry {
    public final Object key;
    public ArrayList values;
    public LinkedEntry next;
    public LinkedEntry prev;

    public LinkedEntry(Object key) {
        this.key = key;
        this.next = this;
        this.prev = this;
    }
}
