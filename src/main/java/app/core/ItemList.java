package app.core;

import java.util.Iterator;

/**
 * A lazily evaluated sequence of items; each iterator() call starts a new pass unless the
 * implementation says otherwise.
 */
public interface ItemList {
    Iterator iterator();
}
