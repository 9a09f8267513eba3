package app.core;

/**
 * Read-only flags for the modifiers a function declaration carries.
 */
public interface FunctionModifiers extends CallableFunction, Recyclable {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
