/*
 * Supplies headers as a map, with one shared default instance.
 */
package app.core;

import java.util.Map;

public interface Headers {

    Map getHeaders();

    /**
     * Interface fields are implicitly static final, so this is created once.
     */
    LazyHeaders DEFAULT = createDefault();

    static LazyHeaders createDefault() {
        return new LazyHeaders();
    }
}
