/*
 * Abstract BaseDispatcher subclass that adds only a no-argument constructor.
 */
package app.core;

public abstract class MainDispatcher extends BaseDispatcher {
    public MainDispatcher() {
        super();
    }
}
