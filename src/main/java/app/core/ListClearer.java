/*
 * Resets a value by casting it to List and clearing it.
 */
package app.core;

import java.util.List;

public final class ListClearer implements Resetter {
    @Override
    public final void reset(Object value) {
        ((List)value).clear();
    }
}
