/*
 * Exposes boolean queries for a callable function's declared modifiers, such as inline or suspend.
 */
package app.core;

public interface FunctionModifiers extends CallableFunction, kotlin.Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
