package app.core;

/**
 * Calls a target with a receiver and one argument object; also kotlin.Function.
 */
public interface Invoker extends kotlin.Function {
    Object invoke(Object thisRef, Object args);
}
