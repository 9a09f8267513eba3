/*
 * Pairs an EventHandler with the Class it belongs to; both fields are fixed at construction.
 */
package app.core;

public final class TypedHandler {
    public final EventHandler handler;
    public final Class type;

    public TypedHandler(Class cls, EventHandler eventHandler) {
        this.type = cls;
        this.handler = eventHandler;
    }
}
