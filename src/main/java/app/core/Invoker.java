package app.core;

/**
 * Calls a target with a receiver and one argument object; also Recyclable.
 */
public interface Invoker extends Recyclable {
    Object invoke(Object thisRef, Object args);
}
