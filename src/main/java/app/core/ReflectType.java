package app.core;

/**
 * The type of a value, as CallableFunction.getReturnType gives it.
 */
public interface ReflectType {
}
