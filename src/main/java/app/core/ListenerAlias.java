package app.core;

/**
 * Adds nothing to Recyclable; it only gives that type another name.
 */
public interface ListenerAlias extends Recyclable {
}
