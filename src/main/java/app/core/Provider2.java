package app.core;

import java.util.Map;

public interface Provider2 {

    Map getEntries();

    LazyEntries DEFAULT = createDefault();

    /**
     * DEFAULT is created once, when the interface is first initialized.
     */
    static LazyEntries createDefault() {
        Object defaults = DefaultEntries.EMPTY;
        Map defaultMap = DefaultEntries.EMPTY;
        return new LazyEntries();
    }
}
