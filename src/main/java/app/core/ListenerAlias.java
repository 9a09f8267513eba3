package app.core;

/**
 * Adds nothing to kotlin.Function; it only gives that type another name.
 */
public interface ListenerAlias extends kotlin.Function {
}
